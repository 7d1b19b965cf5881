package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Pose;

/** Stand-in for Minecraft's living entity render state. */
public class LivingEntityRenderState extends EntityRenderState {
    public Pose pose = Pose.STANDING;
    public float scale = 1.0f;
    public boolean isBaby;
    public float deathTime;
    public boolean isAutoSpinAttack;
    public boolean isUpsideDown;
    public float bodyRot, yRot, xRot;
    public boolean isPowered, isSwelling, isDancing, isCelebrating;
}
