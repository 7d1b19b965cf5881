/*
 * Makes a fake disguise entity appear glowing when the options stored for the real entity it
 * stands in for have glowing enabled.
 */
package net.sylario.mixin.client;

import net.sylario.disguise.ClientDisguiseStore;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class MinecraftDisguiseMixin {

    @Inject(method = "shouldEntityAppearGlowing(Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"), cancellable = true)
    private void sylario_shouldEntityAppearGlowing(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        ClientDisguiseStore store = ClientDisguiseStore.getInstance();
        int rid = store.getRealEntityIdForFake(entity);
        // Any entity that is not a known fake keeps the vanilla glowing logic.
        if (rid < 0) {
            return;
        }
        ClientDisguiseStore.MobOptions m = store.getMobOptions(rid);
        if (m != null && m.glowing()) {
            // Only true is forced; with glowing off, the call falls through to the vanilla check
            // rather than returning false.
            cir.setReturnValue(true);
        }
    }

}
