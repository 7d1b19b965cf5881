package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

/** Stand-in for Minecraft's item stack: an item and a count (no components here). */
public record ItemStack(Item getItem, int getCount) {

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem == b.getItem;
    }

    @Override
    public String toString() {
        return getCount + " " + getItem;
    }
}
