/*
 * Stops a left click on an oak wall sign from affecting a sign registered for commands. It only
 * acts when an operator in creative mode left-clicks. The clicked block's position and world are
 * matched against the entries under CommandsSign in the sign-commands configuration. On a match,
 * it sends the pleaseUseDeleteSign text from the locale file (the locale setting plus ".yml") and
 * cancels the event.
 */
package com.belsanix.events;

import com.belsanix.main.Main;

import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class LeftListenerClick implements Listener {

	private Main m;

	public LeftListenerClick(Main m) {

		this.m = m;

	}

	@EventHandler
	public void AlClickear(PlayerInteractEvent event) {

		Player p = event.getPlayer();
		Block bloque = event.getClickedBlock();
		FileConfiguration config = this.m.getConfig();

		String locale = config.getString("locale") + ".yml";

		FileConfiguration message = this.m.getMessage(locale);

		FileConfiguration signdata = this.m.getSignCommands();

		if (bloque != null) {
			if (bloque.getType() != null) {
				if (!bloque.getType().equals(Material.AIR)) {
					// Only the oak wall sign type is checked here, unlike the TypesSigns check
					// used by the other listeners.
					if (bloque.getType().equals(Material.OAK_WALL_SIGN)) {
						Action izq = event.getAction();

						if (!izq.equals(Action.RIGHT_CLICK_BLOCK)) {

							if (izq.equals(Action.LEFT_CLICK_BLOCK)) {

								if (p.isOp() && p.getGameMode().equals(GameMode.CREATIVE)) {

									// Block coordinates are integers widened to double so they can
									// be compared with stored values parsed by Double.valueOf; a
									// stored "10" and a stored "10.0" both match a block at x 10.
									double x = bloque.getX();
									double y = bloque.getY();
									double z = bloque.getZ();
									String world = bloque.getWorld().getName();

									if (signdata.contains("CommandsSign")) {
										Set<String> sections = signdata.getConfigurationSection("CommandsSign")
												.getKeys(false);

										// The loop stops at the first entry matching all four
										// values; if none matches, the event is left as it is.
										for (String key : sections) {

											double x1 = Double
													.valueOf(signdata.getString("CommandsSign." + key + ".x"));
											double y1 = Double
													.valueOf(signdata.getString("CommandsSign." + key + ".y"));
											double z1 = Double
													.valueOf(signdata.getString("CommandsSign." + key + ".z"));
											String world1 = signdata
													.getString("CommandsSign." + key + ".world");

											if (x == x1) {
												if (y == y1) {
													if (z == z1) {
														if (world.equals(world1)) {
															// The & signs in the message are turned into § so
															// the configured colour codes show in chat.
															p.sendMessage(message.getString("pleaseUseDeleteSign")
																	.replace("&", "§"));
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

						}

					}

				}

			}

		}

	}

}
