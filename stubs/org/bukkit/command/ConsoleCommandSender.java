// Stand-in for the Bukkit server API (stubs/): the real API is not served here; written from the plug-in's calls.
package org.bukkit.command;

/**
 * An interface in Bukkit, a class here.
 */
public class ConsoleCommandSender implements CommandSender {
    // Colour codes are left out of what is printed.
    @Override
    public void sendMessage(String message) {
        System.out.println("[CONSOLE] " + message.replaceAll("\u00a7.", ""));
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
