package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

/** Stand-in for Minecraft's entity render state: what one frame draws of an entity. */
public class EntityRenderState {
    public int id;
    public EntityType<?> entityType;
    public double x, y, z;
    public Component nameTag;
    public int outlineColor;
    public boolean displayFireAnimation;
    public boolean isInvisible;
}
