package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's living entity: head and body rotations, animation timers and the scale attribute. */
public class LivingEntity extends Entity {

    public float yHeadRot, yHeadRotO, yBodyRot, yBodyRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public int hurtTime, deathTime, swingTime;
    public boolean swinging;
    public float attackAnim, oAttackAnim;
    private final AttributeInstance scale = new AttributeInstance(Attributes.SCALE);

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attributes.SCALE ? scale : null;
    }

    public float getScale() {
        return (float) scale.getValue();
    }

    public boolean isBaby() {
        return false;
    }

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    /** One step of the entity's own movement: here, its motion applied to its position. */
    protected void aiStep() {
        setPos(getX() + getDeltaMovement().x(), getY() + getDeltaMovement().y(), getZ() + getDeltaMovement().z());
    }
}
