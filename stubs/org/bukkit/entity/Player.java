// Stand-in for the Bukkit server API (stubs/): the real API is not served here; written from the plug-in's calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private boolean op;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Block target;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // The same name always has the same id, as on a server in offline mode.
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public boolean performCommand(String command) {
        return Bukkit.dispatchCommand(this, command);
    }

    // The server's console sets the block that the player looks at.
    public void lookAt(Block block) {
        target = block;
    }

    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return target != null ? target : new Block(null, 0, 0, 0);
    }

    // Colour codes are left out of what is printed.
    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
    }

    // No permission is declared in plugin.yml: ops have them all.
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }
}
