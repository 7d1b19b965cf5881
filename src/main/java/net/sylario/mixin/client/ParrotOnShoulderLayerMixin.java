/*
 * Gives the disguise store the first chance to draw a shoulder parrot, and skips the vanilla draw
 * only when the store reports that it drew a disguised mob instead.
 */
package net.sylario.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.sylario.disguise.ClientDisguiseStore;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.ParrotOnShoulderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.animal.parrot.Parrot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 肩上鹦鹉若已改为渲染伪装生物，则取消原版的鹦鹉渲染。
 */
@Mixin(ParrotOnShoulderLayer.class)
public class ParrotOnShoulderLayerMixin {

    /**
     * Runs at HEAD and forwards every argument unchanged, so the store gets the same pose stack,
     * light, variant, rotations and shoulder side the parrot would have used.
     */
    @Inject(method = "submitOnShoulder", at = @At("HEAD"), cancellable = true)
    private void sylario_submitOnShoulderHead(
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            AvatarRenderState playerState,
            Parrot.Variant variant,
            float yRot,
            float xRot,
            boolean leftShoulder,
            CallbackInfo ci
    ) {
        if (ClientDisguiseStore.getInstance()
                .tryRenderShoulderDisguisedMob(poseStack, collector, light, playerState, variant, yRot, xRot, leftShoulder)) {
            // A false result leaves the vanilla parrot rendering untouched.
            ci.cancel();
        }
    }
}
