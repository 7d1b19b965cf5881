package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Stand-in for Minecraft's "can be turned into an item". */
public interface ItemLike {
    Item asItem();
}
