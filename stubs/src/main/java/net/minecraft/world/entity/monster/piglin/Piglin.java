package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's piglin: the dancing flag. */
public class Piglin extends LivingEntity {

    private boolean dancing;

    public Piglin(EntityType<? extends Piglin> type, Level level) {
        super(type, level);
    }

    public void setDancing(boolean dancing) { this.dancing = dancing; }

    public boolean isDancing() { return dancing; }
}
