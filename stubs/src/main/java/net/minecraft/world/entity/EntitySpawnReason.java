package net.minecraft.world.entity;

/** Stand-in for Minecraft's reasons an entity is created. */
public enum EntitySpawnReason {
    /**
     * Only LOAD here; Minecraft defines many more spawn reasons.
     */
    LOAD
}
