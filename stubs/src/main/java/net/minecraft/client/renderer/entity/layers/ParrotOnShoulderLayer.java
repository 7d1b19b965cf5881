package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.parrot.Parrot;

/** Stand-in for Minecraft's layer that draws the parrots sitting on a player's shoulders. */
public class ParrotOnShoulderLayer {

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, AvatarRenderState state,
                       float yRot, float xRot) {
        if (state.parrotOnLeftShoulder != null) {
            collector.part = "left shoulder";
            submitOnShoulder(poseStack, collector, light, state, state.parrotOnLeftShoulder, yRot, xRot, true);
        }
        if (state.parrotOnRightShoulder != null) {
            collector.part = "right shoulder";
            submitOnShoulder(poseStack, collector, light, state, state.parrotOnRightShoulder, yRot, xRot, false);
        }
        collector.part = "body";
    }

    private void submitOnShoulder(PoseStack poseStack, SubmitNodeCollector collector, int light, AvatarRenderState state,
                                  Parrot.Variant variant, float yRot, float xRot, boolean leftShoulder) {
        // Variant, side, light and pose stack are ignored; Minecraft's layer places each parrot on
        // its shoulder and textures it by variant.
        LivingEntityRenderState parrot = new LivingEntityRenderState();
        parrot.entityType = EntityTypes.PARROT;
        parrot.pose = Pose.SITTING;
        parrot.yRot = yRot;
        parrot.xRot = xRot;
        collector.submit(parrot);
    }
}
