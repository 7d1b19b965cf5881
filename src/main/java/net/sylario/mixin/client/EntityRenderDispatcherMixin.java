package net.sylario.mixin.client;

import net.sylario.disguise.ClientDisguiseStore;
import net.sylario.disguise.DisguiseAnimRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {

    /**
     * Guards the nested extractEntity call made for the fake, so the fake is extracted the vanilla
     * way instead of being handled as a disguise again.
     */
    @Unique
    private boolean sylario_rendering = false;

    /**
     * 截获 {@link net.minecraft.client.renderer.entity.EntityRenderDispatcher#extractEntity(Entity, float)}，
     * 当实体处于伪装状态时返回代理实体的渲染状态（含 {@link net.minecraft.client.renderer.entity.state.AvatarRenderState}）。
     */
    @Inject(method = "extractEntity(Lnet/minecraft/world/entity/Entity;F)Lnet/minecraft/client/renderer/entity/state/EntityRenderState;", at = @At("HEAD"), cancellable = true)
    private <E extends Entity> void sylario_extractEntity(
            E entity, float delta, CallbackInfoReturnable<EntityRenderState> cir) {
        if (sylario_rendering) return;

        ClientDisguiseStore store = ClientDisguiseStore.getInstance();
        if (!store.isDisguised(entity.getId())) return;

        // Set before the nested extraction so the player mixins can map the fake back to this real
        // id while it runs; both it and the flag are cleared in finally, even after an exception.
        ClientDisguiseStore.RENDERING_FOR_ENTITY_ID.set(entity.getId());
        sylario_rendering = true;
        try {
            Entity fakeEntity = store.getOrCreateFakeEntity(entity);
            // With no fake entity no return value is set, so the vanilla extraction of the real
            // entity continues.
            if (fakeEntity == null) return;

            boolean grid = store.isGridEnabled(entity.getId());
            ClientDisguiseStore.syncTransform(entity, fakeEntity, grid);
            if (fakeEntity instanceof LivingEntity fakeLiving && entity instanceof LivingEntity realLiving) {
                store.tickFakeMobClientAiStepIfDue(fakeLiving, realLiving, entity.getId(), entity.tickCount, grid);
            }
            store.refreshFakeAnimation(entity.getId());

            EntityRenderDispatcher dispatcher = (EntityRenderDispatcher) (Object) this;
            EntityRenderState state = dispatcher.extractEntity(fakeEntity, delta);

            if (state instanceof LivingEntityRenderState les) {
                float customSize = store.getDisguiseSize(entity.getId());
                // Scale is written only when the size differs from 1 by more than 0.001, so a size
                // of 1.0 keeps the scale that vanilla computed.
                if (Math.abs(customSize - 1f) > 0.001f) {
                    les.scale = customSize;
                }
                // Avatar states receive their animation in the avatar renderer mixin, so only
                // non-player living states are animated here.
                if (!(les instanceof AvatarRenderState)) {
                    String anim = store.getAnimation(entity.getId());
                    if (anim != null && !anim.isEmpty()) {
                        DisguiseAnimRenderState.applyToMobLiving(les, anim,
                                store.getDisguise(entity.getId()).orElse(null));
                    }
                }
            }
            applyGlowOutlineFromRealEntity(entity, store, state);
            cir.setReturnValue(state);
        } finally {
            sylario_rendering = false;
            ClientDisguiseStore.RENDERING_FOR_ENTITY_ID.remove();
        }
    }

    @Unique
    private static void applyGlowOutlineFromRealEntity(Entity realEntity, ClientDisguiseStore store, EntityRenderState state) {
        ClientDisguiseStore.MobOptions m = store.getMobOptions(realEntity.getId());
        if (m != null && m.glowing()) {
            // 用队伍颜色作描边色，使轮廓可见
            int team = realEntity.getTeamColor();
            // opaque forces full alpha onto the team color.
            state.outlineColor = ARGB.opaque(team);
        }
    }

}
