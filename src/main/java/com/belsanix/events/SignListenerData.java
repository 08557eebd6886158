/*
 * Runs configured commands when a player right-clicks a registered sign and charges coins kept in
 * the data file. It also keeps creative-mode operators from affecting registered signs with a left
 * click. getCoins and setCoins read and write Data.<player name>.Coins in Main's data
 * configuration. The event handler matches the clicked block against CommandsSign entries by x, y,
 * z and world name, and on the first match works through that entry's commands list. Commands
 * starting with "/" are dispatched from the console; those starting with "*" are performed by the
 * player while operator status is granted.
 */
package com.belsanix.events;

import com.belsanix.main.Main;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignListenerData implements Listener {
	private Main m;

	public SignListenerData(Main m) {
		this.m = m;
	}

	/**
	 * Returns the Coins value stored under the player's name in Data, or 0 when Data or the
	 * player's entry is missing; the stored value is turned to text and parsed, so it must hold a
	 * whole number.
	 */
	public int getCoins(Player p) {
		int coinsdata = 0;
		FileConfiguration dataplayer = this.m.getData();
		if (dataplayer.contains("Data")) {
			Set<String> sections = dataplayer.getConfigurationSection("Data").getKeys(false);
			Iterator<String> iterator = sections.iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals(p.getName())) {
					coinsdata = Integer.valueOf(dataplayer.get("Data." + p.getName() + ".Coins").toString());
				}
			}
		}

		return coinsdata;
	}

	/**
	 * Writes res as the player's coin count and saves the data file, but only if the player
	 * already has an entry under Data; the returned value is always 0.
	 */
	public int setCoins(Player p, int res) {
		int coinsdata = 0;
		FileConfiguration dataplayer = this.m.getData();
		if (dataplayer.contains("Data")) {
			Set<String> sections = dataplayer.getConfigurationSection("Data").getKeys(false);
			Iterator<String> iterator = sections.iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals(p.getName())) {
					dataplayer.set("Data." + p.getName() + ".Coins", res);
					this.m.saveData();
				}
			}
		}

		return coinsdata;
	}

	@EventHandler
	public void AlClickear(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		Block bloque = event.getClickedBlock();
		FileConfiguration config = this.m.getConfig();
		String locale = config.getString("locale") + ".yml";
		FileConfiguration message = this.m.getMessage(locale);
		FileConfiguration signdata = this.m.getSignCommands();
		// TypesSigns.isSign accepts standing and wall signs of six wood types; any other block is
		// ignored.
		if (bloque != null && bloque.getType() != null && !bloque.getType().equals(Material.AIR)
				&& TypesSigns.isSign(bloque)) {
			if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
				double x = bloque.getX();
				double y = bloque.getY();
				double z = bloque.getZ();
				String world = bloque.getWorld().getName();
				// res carries the balance left after the charge from the command loop to setCoins.
				int res = 0;
				if (signdata.contains("CommandsSign")) {
					Set<String> sections = signdata.getConfigurationSection("CommandsSign").getKeys(false);
					Iterator<String> iterator = sections.iterator();

					while (true) {
						String key;
						double x1;
						double y1;
						double z1;
						String world1;
						String coins;
						boolean pagado;
						boolean faltanCoins;
						// The nested do-while loops skip entries until both x and y match; when
						// the entries run out, the handler returns without cancelling the event.
						do {
							do {
								if (!iterator.hasNext()) {
									return;
								}

								key = iterator.next();
								x1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".x"));
								y1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".y"));
								z1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".z"));
								world1 = signdata.getString("CommandsSign." + key + ".world");
								coins = signdata.getString("CommandsSign." + key + ".coins");
								pagado = false;
								faltanCoins = false;
							} while (x != x1);
						} while (y != y1);

						// A z or world mismatch falls back to the outer loop, which resumes with
						// the next entry.
						if (z == z1 && world.equals(world1)) {
							event.setCancelled(true);
							List<String> comandos = signdata.getStringList("CommandsSign." + key + ".commands");
							ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
							int coinsactuales = 0;
							int coinscartel = 0;
							int i = 0;

							// Each pass rereads the balance and checks it against the sign's
							// price, yet setCoins runs only after the loop, so the balance does
							// not drop between commands; with 50 coins, a price of 20 and three
							// commands, all three run and res ends as 30.
							while (true) {
								if (i >= comandos.size()) {
									if (pagado) {
										this.setCoins(p, res);
									}

									// faltanCoins is set when any pass found too few coins; with
									// 10 coins and a price of 20 no command runs and %coinsneed%
									// shows 20.
									if (faltanCoins) {
										p.sendMessage(message.getString("coinsExcededSign").replace("&", "§")
												.replaceAll("%coinsneed%", String.valueOf(coinscartel)));
									}

									return;
								}

								coinsactuales = this.getCoins(p);
								coinscartel = Integer.valueOf(coins);
								if (coinsactuales >= coinscartel) {
									pagado = true;
									res = coinsactuales - coinscartel;
									if (comandos.get(i).startsWith("/")) {
										// Every "/" in the line is removed, not only the leading
										// one, and %player% becomes the player's name.
										Bukkit.dispatchCommand(console,
												comandos.get(i).replace("%player%", p.getName()).replace("/", ""));
									}

									if (comandos.get(i).startsWith("*")) {
										// run as op temporarily, then restore the previous op status
										boolean wasOp = p.isOp();
										p.setOp(true);
										try {
											p.performCommand(
													comandos.get(i).replace("%player%", p.getName()).replace("*", ""));
										} finally {
											// The finally block puts back the earlier op status
											// even if the command throws.
											p.setOp(wasOp);
										}
									}
								} else {
									faltanCoins = true;
								}

								++i;
							}
						}
					}
				}
			} else if (event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
				// The left-click branch only acts for operators in creative mode; for anyone else
				// the event is left untouched.
				if (p.isOp() && p.getGameMode().equals(GameMode.CREATIVE)) {
					double x = bloque.getX();
					double y = bloque.getY();
					double z = bloque.getZ();
					String world = bloque.getWorld().getName();
					if (signdata.contains("CommandsSign")) {
						Set<String> sections = signdata.getConfigurationSection("CommandsSign").getKeys(false);
						Iterator<String> iterator = sections.iterator();

						while (true) {
							String key;
							double x1;
							double y1;
							double z1;
							String world1;
							do {
								if (!iterator.hasNext()) {
									return;
								}

								key = iterator.next();
								x1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".x"));
								y1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".y"));
								z1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".z"));
								world1 = signdata.getString("CommandsSign." + key + ".world");
							} while (x != x1);

							if (y == y1 && z == z1 && world.equals(world1)) {
								p.sendMessage(message.getString("pleaseUseDeleteSign").replace("&", "§"));
								event.setCancelled(true);
								return;
							}
						}
					}
				}
			}
		}

	}
}
