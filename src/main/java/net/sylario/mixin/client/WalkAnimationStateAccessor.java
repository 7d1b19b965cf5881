package net.sylario.mixin.client;

import net.minecraft.world.entity.WalkAnimationState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * 暴露 {@link WalkAnimationState} 的内部字段，用于读写行走动画状态。
 */
@Mixin(WalkAnimationState.class)
public interface WalkAnimationStateAccessor {
    @org.spongepowered.asm.mixin.gen.Accessor("speedOld")
    float sylario_getSpeedOld();

    @org.spongepowered.asm.mixin.gen.Accessor("speedOld")
    void sylario_setSpeedOld(float v);

    @org.spongepowered.asm.mixin.gen.Accessor("speed")
    float sylario_getSpeed();

    @org.spongepowered.asm.mixin.gen.Accessor("speed")
    void sylario_setSpeed(float v);

    @org.spongepowered.asm.mixin.gen.Accessor("position")
    float sylario_getPosition();

    @org.spongepowered.asm.mixin.gen.Accessor("position")
    void sylario_setPosition(float v);

    @org.spongepowered.asm.mixin.gen.Accessor("positionScale")
    float sylario_getPositionScale();

    @org.spongepowered.asm.mixin.gen.Accessor("positionScale")
    void sylario_setPositionScale(float v);
}
