package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's dropped item render state. */
public class ItemEntityRenderState extends EntityRenderState {
    public ItemStack item;
}
