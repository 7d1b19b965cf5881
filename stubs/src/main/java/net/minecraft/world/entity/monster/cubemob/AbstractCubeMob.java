package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's slime-like cube mob: a size and the squish animation values. */
public class AbstractCubeMob extends LivingEntity {

    public float targetSquish, squish, oSquish;
    private int size = 1;

    public AbstractCubeMob(EntityType<? extends AbstractCubeMob> type, Level level) {
        super(type, level);
    }

    public int getSize() { return size; }
    public void setSize(int size, boolean resetHealth) { this.size = size; }
}
