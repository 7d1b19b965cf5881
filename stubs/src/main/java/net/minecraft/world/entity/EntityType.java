package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's entity type: a registered factory of entities. */
public final class EntityType<T extends Entity> {

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;

    public EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    /** A new entity of this type in the level, or null for types that are not made this way (players). */
    public T create(Level level, EntitySpawnReason reason) {
        // Unlike Minecraft, no enabled-feature check can return null here.
        return factory.create(this, level);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
