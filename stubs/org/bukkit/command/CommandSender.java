// Stand-in for the Bukkit server API (stubs/): the real API is not served here; written from the plug-in's calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
