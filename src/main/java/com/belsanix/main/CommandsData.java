/*
 * Handles the plugin's single command for the console and for players, choosing an action from the
 * first argument. The console can only add coins to an online player. Players can reload the
 * plugin files, register or unregister the sign they are looking at, see their own coins, add or
 * remove another player's coins, and open help pages. Every action reads and changes
 * FileConfiguration objects obtained from Main at the start of each call: the main config for the
 * locale, the locale's message file, the sign commands file and the player data file. Each change
 * is followed by the matching save call on Main so the file on disk is updated. Text sent to users
 * comes from the message file with '&' colour codes turned into '§'.
 */
package com.belsanix.main;

import com.belsanix.events.TypesSigns;
import com.belsanix.help.HelpMessage;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CommandsData implements CommandExecutor{
	
	/**
	 * Source of every configuration object used here and of the save and reload operations called
	 * after changes.
	 */
	private final Main m;
	
	public CommandsData(Main main) {
		m = main;
	}
	
	/**
	 * Returns true only if Integer.parseInt accepts the whole string, so "-5" and "+3" pass while
	 * "3.5", "" and "2147483648" (beyond int range) fail.
	 */
	public static boolean isNumeric(String cadena){
		boolean resultado;
		try { 
			Integer.parseInt(cadena);
			resultado = true; 
		}
		catch (NumberFormatException excepcion){
			resultado = false;
		}
		return resultado;
	}
	
	/**
	 * Any exception thrown while handling the command is caught at the end, printed to standard
	 * error, and makes the method return false; every other path returns true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		try{
			FileConfiguration config = m.getConfig();
			// The locale name gets ".yml" appended, e.g. "messages_en" becomes "messages_en.yml",
			// which both selects the message file and is compared later to pick the help language.
			String locale = config.getString("locale") + ".yml";
			FileConfiguration message = m.getMessage(locale);
			FileConfiguration signdata = m.getSignCommands();
			FileConfiguration dataplayer = m.getData();
			//CONSOLA
			if(!(sender instanceof Player)){
				// The console path handles only "add"; any other first argument falls through to
				// the return true below without a reply.
				if(args.length > 0){	
					if(args[0].equalsIgnoreCase("add")){
						if(args.length >= 2){
							// getPlayer only finds players who are online, so coins cannot be
							// given to someone who is offline.
							Player p1 = Bukkit.getServer().getPlayer(args[1]);
							if(p1 == null){
								// replace swaps every '&' for '§' so Bukkit shows colours, then
								// replaceAll fills the placeholder; the placeholder patterns
								// contain no regex metacharacters, so they match literally.
								Bukkit.getConsoleSender().sendMessage(message.getString("playerNotExists").replace("&", "§").replaceAll("%player%", args[1])); 
								return true;
							}
							else{
								String coinsnuevos = args[2];
								if(isNumeric(coinsnuevos)){
									if(dataplayer.contains("Data")) {
										// Balances are kept under Data.<player name>.Coins, so the
										// loop looks for a key equal to the target's current name.
										for(String key : dataplayer.getConfigurationSection("Data").getKeys(false)) { 
											if(key.equals(p1.getName())) {
												// The stored value is turned into a string and
												// parsed, so it is read correctly whether the YAML
												// holds an int or a numeric string; e.g. a stored 5
												// plus an argument of "3" saves 8.
												int coinsdata = Integer.valueOf(dataplayer.get("Data." + p1.getName() + ".Coins").toString());
												int res = coinsdata + Integer.valueOf(coinsnuevos);
												dataplayer.set("Data." + p1.getName() + ".Coins", res);
												p1.sendMessage(message.getString("addCoins").replace("&", "§").replaceAll("%coins%", coinsnuevos).replaceAll("%player%", p1.getName())); 
												Bukkit.getConsoleSender().sendMessage(message.getString("addCoins").replace("&", "§").replaceAll("%coins%", coinsnuevos).replaceAll("%player%", p1.getName())); 
												m.saveData();
												return true;
											}
										}
									}
									// When no entry exists for the player, the given amount
									// becomes the starting balance.
									dataplayer.set("Data."+p1.getName()+".Coins", Integer.valueOf(coinsnuevos));
									p1.sendMessage(message.getString("addCoins").replace("&", "§").replaceAll("%coins%", coinsnuevos).replaceAll("%player%", p1.getName())); 
									Bukkit.getConsoleSender().sendMessage(message.getString("addCoins").replace("&", "§").replaceAll("%coins%", coinsnuevos).replaceAll("%player%", p1.getName())); 
									m.saveData();
								}
								else{
									Bukkit.getConsoleSender().sendMessage(message.getString("invalidNumber").replace("&", "§").replaceAll("%nonumber%", coinsnuevos)); 
									return true;							
								}
							}
						}
						return true;				
					}
				}
				else{
					// A console call with no arguments gets only this fixed red notice.
					Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[CoinsAvC] - NO ENTRA");
					return true;
				}
				return true;
			}
			//JUGADOR
			Player p = (Player) sender;
			if(args.length > 0) {	
				if(args[0].equalsIgnoreCase("reload")) {	
					if(sender.hasPermission("coinsavc.admin")){
						// reloadConfig re-reads config.yml from disk, then saveDefaultConfig
						// writes the bundled default only if the file is missing. The message,
						// sign and data files are reloaded after that, using the locale already
						// computed at the top of this call.
						m.reloadConfig();
						m.saveDefaultConfig();
						m.ReloadMessage(locale);
						m.ReloadSignCommands();
						m.ReloadData();						
						sender.sendMessage(message.getString("creload").replace("&", "§"));
					}
					else{
						sender.sendMessage(message.getString("noPermission").replace("&", "§"));
					}
				}
				else if(args[0].equalsIgnoreCase("createsign")){
					if(sender.hasPermission("coinsavc.createsign")){
						if(args.length < 2){
							p.sendMessage(message.getString("pleaseUseSign").replace("&", "§"));
							return true;
						}
						// Looks up to 5 blocks along the player's line of sight; passing null as
						// the transparent set means only air is seen through.
						Block bloque = p.getTargetBlock(null, 5);
						String coinscartel = args[1].toLowerCase();
						String xx = String.valueOf(bloque.getLocation().getBlockX());
						String yy = String.valueOf(bloque.getLocation().getBlockY());
						String zz = String.valueOf(bloque.getLocation().getBlockZ());
						// The sign key is the three block coordinates joined with no separator,
						// e.g. x=10, y=64, z=-5 gives "1064-5".
						String nombrecartel = xx + yy + zz;
						if(isNumeric(coinscartel)){
							if(bloque.getType() == null || bloque.getType().equals(Material.AIR)){
								p.sendMessage(message.getString("pleaseLookSign").replace("&", "§"));
								return true;
							}
							else if(TypesSigns.isSign(bloque)){
								double x = bloque.getX();
								double y = bloque.getY();
								double z = bloque.getZ();
								String world = bloque.getWorld().getName();
								// Registration is refused if a sign already has this key, or if
								// any stored sign has the same x, y, z and world, even under a
								// different key.
								if(signdata.contains("CommandsSign")) {
									for(String key : signdata.getConfigurationSection("CommandsSign").getKeys(false)) { 
										if(key.equals(nombrecartel)){
											p.sendMessage(message.getString("nameExists").replace("&", "§"));
											return true;
										}
										else{
											double x1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".x"));
											double y1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".y"));
											double z1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".z"));
											String world1 = signdata.getString("CommandsSign." + key + ".world");
											if((x == x1 && y == y1 && z == z1) && (world.equals(world1))){
												p.sendMessage(message.getString("nameExists").replace("&", "§"));
												return true;
											}
										}
									}
								}
								//CREAR EL CONFIG.
								signdata.set("CommandsSign."+nombrecartel+".x", x);
								signdata.set("CommandsSign."+nombrecartel+".y", y);
								signdata.set("CommandsSign."+nombrecartel+".z", z);
								signdata.set("CommandsSign."+nombrecartel+".coins", coinscartel);
								signdata.set("CommandsSign."+nombrecartel+".world", world);
								// A new sign entry stores its coins value as the lower-cased
								// argument string and starts with one placeholder command in its
								// list.
								List<String> comandos = new ArrayList<String>();
								comandos.add("/bc Hello world");
								signdata.set("CommandsSign."+nombrecartel+".commands", comandos);
								m.saveSignCommands();
								p.sendMessage(message.getString("signAdded").replace("&", "§"));
								return true;
							}
							p.sendMessage(message.getString("pleaseLookSign").replace("&", "§"));
							return true;
						}
						p.sendMessage(message.getString("invalidNumberSignCreate").replace("&", "§").replaceAll("%nonumber%", coinscartel)); 
						return true;
					}
					sender.sendMessage(message.getString("noPermission").replace("&", "§"));
					return true;
				}
				else if(args[0].equalsIgnoreCase("deletesign")){
					// Deletion uses the block the player is looking at, within the same 5-block
					// reach, and then applies the same sign check as creation.
					if(sender.hasPermission("coinsavcadmin.deletesign")){
						Block bloque = p.getTargetBlock(null, 5);
						if(bloque == null || bloque.getType() == null || bloque.getType().equals(Material.AIR)){
							p.sendMessage(message.getString("signNotExists").replace("&", "§"));
							return true;
						}
						else if(TypesSigns.isSign(bloque)){
							
							double x = bloque.getX();
							double y = bloque.getY();
							double z = bloque.getZ();
							String world = bloque.getWorld().getName();
							if(signdata.contains("CommandsSign")) {
								for(String key : signdata.getConfigurationSection("CommandsSign").getKeys(false)) { 
									// The entry to delete is found by comparing coordinates and
									// world name, not by rebuilding the key, so an entry saved
									// under any key is found.
									double x1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".x"));
									double y1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".y"));
									double z1 = Double.valueOf(signdata.getString("CommandsSign." + key + ".z"));
									String world1 = signdata.getString("CommandsSign." + key + ".world");
									if((x == x1 && y == y1 && z == z1) && (world.equals(world1))){
										// Setting a path to null removes that section and all its
										// children from the YAML.
										signdata.set("CommandsSign."+key, null);
										m.saveSignCommands();
										p.sendMessage(message.getString("signDelete").replace("&", "§"));
										return true;
									}
								}
							}
							p.sendMessage(message.getString("signNotExists").replace("&", "§"));
							return true;
						}
						p.sendMessage(message.getString("pleaseLookSign").replace("&", "§"));
						return true;
					}
					p.sendMessage(message.getString("noPermission").replace("&", "§"));
					return true;
				}
				else if(args[0].equalsIgnoreCase("info")){
					if(sender.hasPermission("coinsavc.infocoins")){
						boolean flag = true;
						if(dataplayer.contains("Data")) {
							for(String key : dataplayer.getConfigurationSection("Data").getKeys(false)) { 
								if(key.equals(p.getName())) {
									// Shows the stored balance of the calling player, read the
									// same way as in the add path.
									int coinsdata = Integer.valueOf(dataplayer.get("Data." + p.getName() + ".Coins").toString());
									p.sendMessage(message.getString("yourCoins").replace("&", "§").replaceAll("%coins%", String.valueOf(coinsdata))); 
									flag = false;
									return true;
								}
							}
						}
						if(flag){
							// A player with no entry under Data is shown a balance of 0; no entry
							// is created.
							p.sendMessage(message.getString("yourCoins").replace("&", "§").replaceAll("%coins%", String.valueOf(0))); 
						}
						return true;
					}
					p.sendMessage(message.getString("noPermission").replace("&", "§"));
					return true;
				}
				else if(args[0].equalsIgnoreCase("add")){
					if(sender.hasPermission("coinsavc.addcoins")){
						if(args.length >= 2){
							Player p1 = Bukkit.getServer().getPlayer(args[1]);
							if(p1 == null){
								p.sendMessage(message.getString("playerNotExists").replace("&", "§").replaceAll("%player%", args[1])); 
								return true;
							}
							else{
								String coinsnuevos = args[2];
								if(isNumeric(coinsnuevos)){
									if(dataplayer.contains("Data")) {
										for(String key : dataplayer.getConfigurationSection("Data").getKeys(false)) { 
											if(key.equals(p1.getName())) {
												int coinsdata = Integer.valueOf(dataplayer.get("Data." + p1.getName() + ".Coins").toString());
												int res = coinsdata + Integer.valueOf(coinsnuevos);
												dataplayer.set("Data." + p1.getName() + ".Coins", res);
												// Unlike the console path, only the command sender
												// is told about the added coins; the target player
												// receives no message.
												p.sendMessage(message.getString("addCoins").replace("&", "§").replaceAll("%coins%", coinsnuevos).replaceAll("%player%", p1.getName())); 
												m.saveData();
												return true;
											}
										}
									}
									dataplayer.set("Data."+p1.getName()+".Coins", Integer.valueOf(coinsnuevos));
									p.sendMessage(message.getString("addCoins").replace("&", "§").replaceAll("%coins%", coinsnuevos).replaceAll("%player%", p1.getName())); 
									m.saveData();
								}
								else{
									p.sendMessage(message.getString("invalidNumber").replace("&", "§").replaceAll("%nonumber%", coinsnuevos)); 
									return true;							
								}
							}
						}
						return true;
					}
					// Without the add permission the command ends with no message to the sender.
					return true;
				}
				else if(args[0].equalsIgnoreCase("remove")){
					if(sender.hasPermission("coinsavc.removecoins")){
						if(args.length > 1){
							Player p1 = Bukkit.getServer().getPlayer(args[1]);
							if(p1 == null){
								p.sendMessage(message.getString("playerNotExists").replace("&", "§").replaceAll("%player%", args[1])); 
								return true;
							}
							else{
								String coinsquitar = args[2];
								if(isNumeric(coinsquitar)){
									if(dataplayer.contains("Data")) {
										for(String key : dataplayer.getConfigurationSection("Data").getKeys(false)) { 
											if(key.equals(p1.getName())) {
												int coinsdata = Integer.valueOf(dataplayer.get("Data." + p1.getName() + ".Coins").toString());
												// Coins are removed only when the balance covers the
												// amount; e.g. a balance of 10 minus 4 saves 6,
												// while asking for 12 sends coinsExceded and changes
												// nothing.
												if(coinsdata >= Integer.valueOf(coinsquitar)){
													int res = coinsdata - Integer.valueOf(coinsquitar);
													dataplayer.set("Data." + p1.getName() + ".Coins", res);
													p.sendMessage(message.getString("removeCoins").replace("&", "§").replaceAll("%coins%", coinsquitar).replaceAll("%player%", p1.getName())); 
													m.saveData();
													return true;
												}
												p.sendMessage(message.getString("coinsExceded").replace("&", "§").replaceAll("%player%", p1.getName()));
												return true;
											}
										}
									}
								}
								else{
									p.sendMessage(message.getString("invalidNumber").replace("&", "§").replaceAll("%nonumber%", coinsquitar)); 
									return true;			
								}	
							}
						}
						else{
							p.sendMessage(message.getString("pleaseUseRemove").replace("&", "§"));
							return true;
						}
					}
					else{
						p.sendMessage(message.getString("noPermission").replace("&", "§"));
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("addcommand")){
					if(sender.hasPermission("coinsavc.addcommand")){
						if(args.length > 1){
							String command = args[1];
							// addcommand only echoes its argument back to the player; no sign or
							// data file is changed.
							p.sendMessage("El comando que agregas es: " + command);
						}
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("help")){
					if(sender.hasPermission("coinsavc.help")){
						if(args.length > 1){
							String command = args[1];
							if(isNumeric(command)){
								// Help is sent only for page 1 or 2 and only when the locale file
								// is messages_es.yml or messages_en.yml; any other page number or
								// locale sends nothing.
								if(Integer.valueOf(command) == 1){
									if(locale.equalsIgnoreCase("messages_es.yml"))
										HelpMessage.getHelp1Es(p);
									if(locale.equalsIgnoreCase("messages_en.yml"))
										HelpMessage.getHelp1En(p);
								}
								if(Integer.valueOf(command) == 2){
									if(locale.equalsIgnoreCase("messages_es.yml"))
										HelpMessage.getHelp2Es(p);
									if(locale.equalsIgnoreCase("messages_en.yml"))
										HelpMessage.getHelp2En(p);
								}
							}
						}
					}
					return true;
				}
			}
		}
		catch(Exception ex){
			// Exceptions are printed rather than sent to the sender; returning false lets Bukkit
			// show the command's usage text.
			System.err.println(ex);
			return false;
		}
		// Players who run the command with no arguments, or whose subcommand path does not return
		// earlier, end here with true and no reply.
		return true;
	}	
}
