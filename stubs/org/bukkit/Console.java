// Stand-in for the Bukkit server API (stubs/): the real API is not served here; written from the plug-in's calls.
// The start: loads the plug-in through plugin.yml into plugins/<name>/, enables it, then reads typed lines until
// "stop" or the end of input. Lines: join <name> [op] [creative] | setblock <x> <y> <z> <MATERIAL> |
// look <name> <x> <y> <z> | click <name> left|right | <name>: <command line> | any other line is a console command.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    private final Server server = new Server();
    private final JavaPlugin plugin;

    public Console(File pluginsFolder) throws ReflectiveOperationException {
        // A new server replaces the last one for each Console; this stub's Bukkit.setServer allows
        // that, whereas Bukkit throws once a server is set.
        Bukkit.setServer(server);
        plugin = server.getPluginManager().loadPlugin(pluginsFolder);
        server.getPluginManager().enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Console console = new Console(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.run(line);
        }
        console.stop();
    }

    public void stop() {
        server.getPluginManager().disablePlugin(plugin);
    }

    public void run(String line) {
        List<String> words = Arrays.asList(line.trim().split("\\s+"));
        try {
            if (words.get(0).endsWith(":")) {
                player(words.get(0).substring(0, words.get(0).length() - 1))
                        .performCommand(line.substring(line.indexOf(':') + 1).trim().replaceFirst("^/", ""));
            } else if (words.get(0).equals("join")) {
                Player player = new Player(words.get(1));
                player.setOp(words.contains("op"));
                player.setGameMode(words.contains("creative") ? GameMode.CREATIVE : GameMode.SURVIVAL);
                server.addPlayer(player);
                System.out.println("[server] " + player.getName() + " joined");
            } else if (words.get(0).equals("setblock")) {
                block(words, 1).setType(Material.valueOf(words.get(4).toUpperCase()));
            } else if (words.get(0).equals("look")) {
                player(words.get(1)).lookAt(block(words, 2));
            } else if (words.get(0).equals("click")) {
                Player player = player(words.get(1));
                Action action = Action.valueOf(words.get(2).toUpperCase() + "_CLICK_BLOCK");
                PlayerInteractEvent event = new PlayerInteractEvent(player, action, player.getTargetBlock(null, 5));
                server.getPluginManager().callEvent(event);
                System.out.println("[server] " + words.get(2) + " click " + (event.isCancelled() ? "cancelled" : "not cancelled"));
            } else if (!words.get(0).isEmpty()) {
                server.dispatchCommand(server.getConsoleSender(), line.trim().replaceFirst("^/", ""));
            }
        } catch (RuntimeException e) {
            System.out.println("[server] cannot do \"" + line.trim() + "\": " + e.getMessage());
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    private Block block(List<String> words, int first) {
        return server.getWorld("world").getBlockAt(Integer.parseInt(words.get(first)),
                Integer.parseInt(words.get(first + 1)), Integer.parseInt(words.get(first + 2)));
    }
}
