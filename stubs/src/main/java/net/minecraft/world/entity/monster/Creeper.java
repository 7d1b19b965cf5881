package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's creeper: charged flag and swell direction. */
public class Creeper extends LivingEntity {

    private static final EntityDataAccessor<Boolean> DATA_IS_POWERED = new EntityDataAccessor<>(16, EntityDataSerializers.BOOLEAN);
    /**
     * A plain field here, unlike Minecraft, which keeps the swell direction in synched entity
     * data.
     */
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
        entityData.set(DATA_IS_POWERED, false);
    }

    public void setSwellDir(int swellDir) { this.swellDir = swellDir; }

    public int getSwellDir() { return swellDir; }

    public boolean isPowered() { return entityData.get(DATA_IS_POWERED); }
}
