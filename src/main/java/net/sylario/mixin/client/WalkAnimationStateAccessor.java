/*
 * Provides one generated getter and setter pair per field: speed, its previous value speedOld,
 * position and positionScale.
 */
package net.sylario.mixin.client;

import net.minecraft.world.entity.WalkAnimationState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 暴露 {@link WalkAnimationState} 的内部字段，用于读写行走动画状态。
 */
@Mixin(WalkAnimationState.class)
public interface WalkAnimationStateAccessor {
    @Accessor("speedOld")
    float sylario_getSpeedOld();

    /**
     * Writing speed does not update speedOld, so each of the two has to be set on its own.
     */
    @Accessor("speedOld")
    void sylario_setSpeedOld(float v);

    @Accessor("speed")
    float sylario_getSpeed();

    @Accessor("speed")
    void sylario_setSpeed(float v);

    @Accessor("position")
    float sylario_getPosition();

    @Accessor("position")
    void sylario_setPosition(float v);

    @Accessor("positionScale")
    float sylario_getPositionScale();

    @Accessor("positionScale")
    void sylario_setPositionScale(float v);
}
