package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.FallingBlockRenderState;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;

/** Stand-in for Minecraft's entity render dispatcher: picks each entity's renderer, extracts and submits states. */
public class EntityRenderDispatcher {

    private final EntityRenderer<Entity, EntityRenderState> plain = new EntityRenderer<>(EntityRenderState::new);
    private final LivingEntityRenderer<LivingEntity, LivingEntityRenderState, Object> living =
            new LivingEntityRenderer<>(LivingEntityRenderState::new);
    private final AvatarRenderer<Avatar> avatar = new AvatarRenderer<>();
    private final EntityRenderer<FallingBlockEntity, FallingBlockRenderState> fallingBlock =
            new EntityRenderer<>(FallingBlockRenderState::new) {
                @Override
                public void extractRenderState(FallingBlockEntity entity, FallingBlockRenderState state, float partialTick) {
                    super.extractRenderState(entity, state, partialTick);
                    state.blockState = entity.getBlockState();
                }
            };
    private final EntityRenderer<ItemEntity, ItemEntityRenderState> item =
            new EntityRenderer<>(ItemEntityRenderState::new) {
                @Override
                public void extractRenderState(ItemEntity entity, ItemEntityRenderState state, float partialTick) {
                    super.extractRenderState(entity, state, partialTick);
                    state.item = entity.getItem();
                }
            };

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        // Chooses by instanceof among five fixed renderers, first match wins; Minecraft instead
        // looks the renderer up by entity type, and by skin model for players.
        return (EntityRenderer<? super T, ?>) (entity instanceof Avatar ? avatar : entity instanceof LivingEntity ? living
                : entity instanceof FallingBlockEntity ? fallingBlock : entity instanceof ItemEntity ? item : plain);
    }

    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> EntityRenderer<?, S> getRenderer(S state) {
        return (EntityRenderer<?, S>) (state instanceof AvatarRenderState ? avatar : state instanceof LivingEntityRenderState ? living
                : state instanceof FallingBlockRenderState ? fallingBlock : state instanceof ItemEntityRenderState ? item : plain);
    }

    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        return getRenderer(entity).createRenderState(entity, partialTick);
    }

    public <S extends EntityRenderState> void submit(S state, PoseStack poseStack, SubmitNodeCollector collector,
                                                     CameraRenderState camera) {
        getRenderer(state).submit(state, poseStack, collector, camera);
    }
}
