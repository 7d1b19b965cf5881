/*
 * Generates a public caller for a living entity's aiStep, so its vanilla per-tick movement and AI
 * logic can be run on demand.
 */
package net.sylario.mixin.client;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * 暴露 {@link LivingEntity#aiStep()} 的调用入口。
 */
@Mixin(LivingEntity.class)
public interface LivingEntityAiStepInvoker {

    @Invoker("aiStep")
    void sylario_callAiStep();
}
