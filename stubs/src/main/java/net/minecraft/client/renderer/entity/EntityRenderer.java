package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's entity renderer: fills a render state from the entity, and submits it. */
public class EntityRenderer<T extends Entity, S extends EntityRenderState> {

    private final Supplier<S> stateFactory;

    public EntityRenderer(Supplier<S> stateFactory) {
        this.stateFactory = stateFactory;
    }

    public final S createRenderState(T entity, float partialTick) {
        S state = stateFactory.get();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.id = entity.getId();
        state.entityType = entity.getType();
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        // Any player gets a name tag here at any distance; Minecraft also drops it beyond a set
        // distance from the camera.
        state.nameTag = entity instanceof Player || entity.isCustomNameVisible() ? entity.getName() : null;
        state.outlineColor = Minecraft.getInstance().shouldEntityAppearGlowing(entity) ? ARGB.opaque(entity.getTeamColor()) : 0;
        state.displayFireAnimation = entity.isOnFire();
        state.isInvisible = entity.isInvisible();
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        collector.submit(state);
    }
}
