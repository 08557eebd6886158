/*
 * Sends a two-page, colour-coded help listing for the coinsavc commands to one player, in English
 * or Spanish. Each of the four static methods sends exactly one page, so the caller picks both the
 * language and the page. Every line goes through translateAlternateColorCodes, which turns '&'
 * followed by a colour code into a Minecraft chat colour. There is no shared state, and the
 * methods can be called in any order.
 */
package com.belsanix.help;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class HelpMessage {
	
	/**
	 * Page 1 in English: a header, a legend saying that angle brackets mark required arguments,
	 * then the createsign, deletesign and add commands.
	 */
	public static void getHelp1En(Player p) {
		// The same header opens every page. &7 is gray, &e yellow and &6 gold, so the plugin name
		// and the word Help stand out from the dashes.
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7-----------------[&eCoinsAvC&7] &6Help &7---------------------"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6<> &f= Required"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7----------------------------------------------------"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc createsign <coins>&f: Command to create a sign, entering a valid number of coins."));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc deletesign&f: Command to delete a sign from the signcommands.yml file, you must be looking at the sign to execute the command."));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc add <playername> <coins>&f: Command to give coins to a specific player."));
		// The footer's page counter "1/2" is fixed text. If a page is added or removed, the
		// counter must be edited on every page of both languages.
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7---------------------[&a1&7/&a2&7]--------------------------"));
	}
	
	/**
	 * Page 2 in English lists the remove and info commands. It has no legend line.
	 */
	public static void getHelp2En(Player p) {
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7-----------------[&eCoinsAvC&7] &6Help &7---------------------"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc remove <coins>&f: Command to remove coins to a specific player."));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc info&f: Command to see how many coins you have available."));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7---------------------[&a2&7/&a2&7]--------------------------"));
	}
	
	/**
	 * Spanish copy of page 1 with the same layout and colours. Only the description text is
	 * translated, and the header still says Help.
	 */
	public static void getHelp1Es(Player p) {
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7-----------------[&eCoinsAvC&7] &6Help &7---------------------"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6<> &f= Requerido"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7----------------------------------------------------"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc createsign <coins>&f: Comando para crear un letrero, ingresando un numero valido de coins."));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc deletesign&f: Comando para borrar un letrero desde el archivo config.yml, debes estar mirando el letrero para ejecutar el comando."));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc add <playername> <coins>&f: Comando para dar coins a un jugador en especifico."));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7---------------------[&a1&7/&a2&7]--------------------------"));
	}
	
	/**
	 * Spanish copy of page 2, kept line for line in step with getHelp2En.
	 */
	public static void getHelp2Es(Player p) {
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7-----------------[&eCoinsAvC&7] &6Help &7---------------------"));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc remove <coins>&f: Comando quitar coins a un jugador en especifico."));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6- /coinsavc info&f: Comando para ver cuantos coins tienes disponibles."));
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7---------------------[&a2&7/&a2&7]--------------------------"));
	}

}
