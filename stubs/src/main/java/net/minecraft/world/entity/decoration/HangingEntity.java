package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's wall-hung entity (painting, item frame). */
public class HangingEntity extends Entity {
    public HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }
}
