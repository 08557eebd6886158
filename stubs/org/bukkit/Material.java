// Stand-in for the Bukkit server API (stubs/): the real API is not served here; written from the plug-in's calls.
package org.bukkit;

public enum Material {
    AIR, STONE,
    OAK_SIGN, OAK_WALL_SIGN, SPRUCE_SIGN, SPRUCE_WALL_SIGN, BIRCH_SIGN, BIRCH_WALL_SIGN,
    JUNGLE_SIGN, JUNGLE_WALL_SIGN, ACACIA_SIGN, ACACIA_WALL_SIGN, DARK_OAK_SIGN, DARK_OAK_WALL_SIGN
}
