/*
 * Rewrites the arm model on the skin a client player returns, but only when that player stands in
 * for a real entity in player-disguise mode whose slim choice was set explicitly. The real entity
 * id comes from the fake-entity map first, and otherwise from the thread-local id set during a
 * disguised extraction. If any check fails, the vanilla skin is returned untouched.
 */
package net.sylario.mixin.client;

import java.util.Optional;

import net.sylario.disguise.ClientDisguiseStore;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 伪装为玩家时，在 {@link AbstractClientPlayer#getSkin()} 出口按显式设置改写手臂模型（纤细 / 标准）。
 */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerDisguiseMixin {

    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void sylario_getSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        int rid = resolveRealId(self);
        if (rid < 0) {
            return;
        }
        ClientDisguiseStore store = ClientDisguiseStore.getInstance();
        if (!store.isPlayerDisguiseMode(rid)) {
            return;
        }
        ClientDisguiseStore.PlayerOptions opts = store.getPlayerOptions(rid);
        if (opts == null) {
            return;
        }
        if (!store.isSlimExplicit(rid)) {
            return;
        }
        PlayerSkin skin = cir.getReturnValue();
        if (skin == null) {
            return;
        }
        // Example: slimModel true asks for SLIM; a skin that is already SLIM returns as is, and a
        // WIDE one is copied with only its model changed.
        PlayerModelType desired = opts.slimModel() ? PlayerModelType.SLIM : PlayerModelType.WIDE;
        if (skin.model() == desired) {
            return;
        }
        // Only the last slot, the model, is filled; the empty optionals leave the skin's other
        // fields as they were.
        PlayerSkin.Patch patch =
                PlayerSkin.Patch.create(Optional.empty(), Optional.empty(), Optional.empty(), Optional.of(desired));
        cir.setReturnValue(skin.with(patch));
    }

    /**
     * Returns -1 when the player is neither a known fake nor inside a disguised-entity extraction,
     * and every caller then skips the rewrite.
     */
    private static int resolveRealId(AbstractClientPlayer self) {
        ClientDisguiseStore store = ClientDisguiseStore.getInstance();
        int r = store.getRealEntityIdForFake(self);
        if (r >= 0) {
            return r;
        }
        Integer t = ClientDisguiseStore.RENDERING_FOR_ENTITY_ID.get();
        return t != null ? t : -1;
    }
}
