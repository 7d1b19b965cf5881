package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's piglin: the dancing flag, and whether it is a baby. */
public class Piglin extends LivingEntity {

    private boolean dancing;
    private boolean baby;

    public Piglin(EntityType<? extends Piglin> type, Level level) {
        super(type, level);
    }

    public void setDancing(boolean dancing) { this.dancing = dancing; }

    public boolean isDancing() { return dancing; }

    public void setBaby(boolean baby) { this.baby = baby; }

    @Override public boolean isBaby() { return baby; }
}
