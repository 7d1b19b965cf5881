package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's player arm models. */
public enum PlayerModelType {
    SLIM, WIDE
}
