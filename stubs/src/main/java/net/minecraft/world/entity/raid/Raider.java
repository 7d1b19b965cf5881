package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's raider (pillager and kin): the celebrating flag. */
public class Raider extends LivingEntity {

    /**
     * A plain field here, unlike Minecraft's synched entity data.
     */
    private boolean celebrating;

    public Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    public void setCelebrating(boolean celebrating) { this.celebrating = celebrating; }

    public boolean isCelebrating() { return celebrating; }
}
