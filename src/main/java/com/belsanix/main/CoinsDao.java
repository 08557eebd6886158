/*
 * Reads and writes each player's coin balance in the MySQL table coinsavc, keyed by the player's
 * UUID string. Each *MYSQL wrapper gets a new Connection from a Conexion built from the plugin
 * config's host, port, database, user and password. It hands that connection to the matching
 * operation, which closes it in its finally block. An SQLException is printed rather than thrown,
 * so the caller gets the default result: 0 coins or an empty UUID.
 */
package com.belsanix.main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

public class CoinsDao {
	private final Main plugin;
	/**
	 * Holds the last balance read by ObtenerCoinsMYSQL for any player. Each call overwrites it, so
	 * it reflects only the most recent lookup.
	 */
	private int totalcoins = 0;
	private String uuid = "";
	
	public CoinsDao(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Reads the config values again and opens a new connection on every call. The connection is
	 * never reused, because each operation below closes the one it is given.
	 */
	public Connection getMysql() {
		Conexion c = new Conexion(plugin.getConfig().getString("host"), plugin.getConfig().getInt("port"),
								  plugin.getConfig().getString("database"), plugin.getConfig().getString("user"),
								  plugin.getConfig().getString("password"));
		return c.getConnection();
	}
	
	public int ObtenerCoinsMYSQL(Player p) {
		totalcoins = getCoins(getMysql(), p);
		return totalcoins;
	}
	
	/**
	 * Returns the stored UUID when the player has a row, and an empty string otherwise. This makes
	 * it usable as a check for whether the player is registered.
	 */
	public String ObtenerUUIDMYSQL(Player p) {
		uuid = getPlayer(getMysql(), p);
		return uuid;
	}
		
	public void IngresoJugadorMYSQL(Player p) {
		IngresarJugador(getMysql(), p);
	}
	
	public void ActualizarCoinsMYSQL(Player p, int coins) {
		UpdateCoins(getMysql(), p, coins);
	}
	
	//Operaciones MYSQL
	public void IngresarJugador(Connection c, Player p) {
		PreparedStatement ps = null;
		try {
			String sql = "INSERT INTO coinsavc (UUID,Coins) VALUES (?,?)";
			ps = c.prepareStatement(sql);
			ps.setString(1, p.getUniqueId().toString());
			// A newly inserted player always starts with a balance of 0.
			ps.setInt(2, 0);
			ps.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
	}
	
	public int getCoins(Connection c, Player p) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int coins = 0;
		try {
			String sql = "SELECT Coins FROM coinsavc WHERE UUID='" + p.getUniqueId().toString() + "'";
			ps = c.prepareStatement(sql);
			rs = ps.executeQuery();
			// Only the first matching row is read. If there is no row, coins stays 0, so a missing
			// player and an empty balance look the same.
			if (rs.next())
				coins = rs.getInt(1);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
		return coins;
	}
	
	public String getPlayer(Connection c, Player p) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String uuid = "";
		try {
			String sql = "SELECT UUID FROM coinsavc WHERE UUID='" + p.getUniqueId().toString() + "'";
			ps = c.prepareStatement(sql);
			rs = ps.executeQuery();
			if (rs.next())
				uuid = rs.getString(1);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
		return uuid;
	}
	
	public void UpdateCoins(Connection c, Player p, int coins) {
		PreparedStatement ps = null;
		try {
			// Writes an absolute balance, not a change to it. For example, to add 5 coins to a
			// balance of 10, the caller passes 15.
			String sql = "UPDATE coinsavc SET Coins='"
					+ coins + "' WHERE UUID='" + p.getUniqueId() + "'";
			ps = c.prepareStatement(sql);
			ps.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
	}
}
