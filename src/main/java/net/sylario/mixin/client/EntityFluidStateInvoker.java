/*
 * Generates a public caller for the entity's fluid-interaction update, which returns a boolean;
 * each call runs the vanilla method on the entity it is invoked on.
 */
package net.sylario.mixin.client;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * 暴露 {@link Entity#updateFluidInteraction()} 的调用入口，用于在伪装实体上计算流体状态。
 */
@Mixin(Entity.class)
public interface EntityFluidStateInvoker {

    @Invoker("updateFluidInteraction")
    boolean sylario_updateFluidInteraction();
}
