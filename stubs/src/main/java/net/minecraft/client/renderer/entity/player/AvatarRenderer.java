package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ParrotOnShoulderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's player-shaped renderer: skin, cape, ears, and the shoulder parrot layer. */
public class AvatarRenderer<T extends Avatar> extends LivingEntityRenderer<T, AvatarRenderState, Object> {

    private final ParrotOnShoulderLayer parrotLayer = new ParrotOnShoulderLayer();

    public AvatarRenderer() {
        super(AvatarRenderState::new);
    }

    @Override
    public void extractRenderState(T entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        if (entity instanceof AbstractClientPlayer player) {
            state.skin = player.getSkin();
        }
        state.showCape = entity.isModelPartShown(0x01);
        if (entity instanceof Player player) {
            state.name = player.getGameProfile().name();
            state.showExtraEars = "deadmau5".equals(state.name);
            state.parrotOnLeftShoulder = player.getShoulderParrotLeft().orElse(null);
            state.parrotOnRightShoulder = player.getShoulderParrotRight().orElse(null);
        }
    }

    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
        // Light is fixed at full brightness here; Minecraft passes the light level sampled for the
        // entity.
        parrotLayer.submit(poseStack, collector, 0xF000F0, state, state.yRot, state.xRot);
    }
}
