/*
 * When a player starts tracking an entity on the server, any disguise stored for that entity is
 * sent to that one player right after the pairing step. Players who come into range of an entity
 * that is already disguised therefore still receive its disguise.
 */
package net.sylario.mixin;

import java.util.Optional;

import net.sylario.disguise.DisguiseEntry;
import net.sylario.disguise.DisguiseManager;
import net.sylario.network.DisguiseNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public abstract class EntityTrackerMixin {

    @Shadow
    @Final
    public Entity entity;

    /**
     * Shifted to after addPairing, so the entity is already paired with this player before the
     * disguise data follows.
     */
    @Inject(method = "updatePlayer(Lnet/minecraft/server/level/ServerPlayer;)V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerEntity;addPairing(Lnet/minecraft/server/level/ServerPlayer;)V", shift = At.Shift.AFTER))
    private void sylario_onPlayerStartTracking(ServerPlayer player, CallbackInfo ci) {
        Optional<DisguiseEntry> disguise = DisguiseManager.getInstance().getDisguise(this.entity);
        // An entity with no disguise sends nothing extra.
        disguise.ifPresent(entry -> DisguiseNetworking.sendDisguiseTo(player, this.entity, entry));
    }
}
