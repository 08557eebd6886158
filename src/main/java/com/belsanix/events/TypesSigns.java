/*
 * Reports whether a block is a standing or wall sign of oak, spruce, birch, jungle, acacia or dark
 * oak; any other material gives false.
 */
package com.belsanix.events;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class TypesSigns {
	/**
	 * Compares the block's type with each of the twelve materials in turn and returns true on the
	 * first match; the block must be non-null because getType is called on it.
	 */
	public static boolean isSign(Block bloque) {
		boolean flag = false;
		if (bloque.getType().equals(Material.OAK_WALL_SIGN)) {
			flag = true;
		} else if (bloque.getType().equals(Material.OAK_SIGN)) {
			flag = true;
		} else if (bloque.getType().equals(Material.SPRUCE_SIGN)) {
			flag = true;
		} else if (bloque.getType().equals(Material.SPRUCE_WALL_SIGN)) {
			flag = true;
		} else if (bloque.getType().equals(Material.BIRCH_WALL_SIGN)) {
			flag = true;
		} else if (bloque.getType().equals(Material.BIRCH_SIGN)) {
			flag = true;
		} else if (bloque.getType().equals(Material.JUNGLE_SIGN)) {
			flag = true;
		}

		else if (bloque.getType().equals(Material.JUNGLE_WALL_SIGN)) {
			flag = true;
		}

		else if (bloque.getType().equals(Material.ACACIA_SIGN)) {
			flag = true;
		}

		else if (bloque.getType().equals(Material.ACACIA_WALL_SIGN)) {
			flag = true;
		}

		else if (bloque.getType().equals(Material.DARK_OAK_SIGN)) {
			flag = true;
		}

		else if (bloque.getType().equals(Material.DARK_OAK_WALL_SIGN)) {
			flag = true;
		}

		return flag;

	}

}
