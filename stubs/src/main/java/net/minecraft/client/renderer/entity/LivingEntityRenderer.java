package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.raid.Raider;

/** Stand-in for Minecraft's living entity renderer (M is the model type, unused here). */
public class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M> extends EntityRenderer<T, S> {

    public LivingEntityRenderer(Supplier<S> stateFactory) {
        super(stateFactory);
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.pose = entity.getPose();
        state.scale = entity.getScale();
        state.isBaby = entity.isBaby();
        state.deathTime = entity.deathTime;
        state.isUpsideDown = isEntityUpsideDown(entity);
        state.bodyRot = entity.yBodyRot;
        state.yRot = entity.getYHeadRot();
        state.xRot = entity.getXRot();
        state.isPowered = entity instanceof Creeper creeper && creeper.isPowered();
        state.isSwelling = entity instanceof Creeper creeper && creeper.getSwellDir() > 0;
        state.isDancing = entity instanceof Piglin piglin && piglin.isDancing();
        state.isCelebrating = entity instanceof Raider raider && raider.isCelebrating();
    }

    public static boolean isEntityUpsideDown(LivingEntity entity) {
        // Unlike the game, the name is compared without stripping formatting codes, and for a
        // player the cape setting is never consulted.
        String name = (entity.hasCustomName() ? entity.getCustomName() : entity.getName()).getString();
        return "Dinnerbone".equals(name) || "Grumm".equals(name);
    }
}
