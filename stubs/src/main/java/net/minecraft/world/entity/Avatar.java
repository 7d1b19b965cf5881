package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's player-shaped entity, with its skin-layer bitmask (bit 0: cape). */
public abstract class Avatar extends LivingEntity {

    protected static final EntityDataAccessor<Byte> PLAYER_MODEL_PARTS =
            new EntityDataAccessor<>(17, EntityDataSerializers.BYTE);

    protected Avatar(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        entityData.set(PLAYER_MODEL_PARTS, (byte) 0);
    }

    /**
     * Takes a raw mask, unlike the game's PlayerModelPart argument.
     */
    public boolean isModelPartShown(int bit) {
        return (entityData.get(PLAYER_MODEL_PARTS) & bit) != 0;
    }
}
