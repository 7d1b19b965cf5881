/*
 * Before the client level removes an entity, checks whether it is a parrot and, if so, passes its
 * id, variant and current position to the disguise store.
 */
package net.sylario.mixin.client;

import net.sylario.disguise.ClientDisguiseStore;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.parrot.Parrot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public class ClientLevelParrotShoulderMixin {

    /**
     * Runs at HEAD because the entity can only be looked up by id before the removal goes ahead;
     * afterwards getEntity would no longer find it.
     */
    @Inject(method = "removeEntity", at = @At("HEAD"))
    private void sylario_onRemoveEntity(int entityId, Entity.RemovalReason removalReason, CallbackInfo ci) {
        ClientLevel level = (ClientLevel) (Object) this;
        Entity entity = level.getEntity(entityId);
        if (entity instanceof Parrot parrot) {
            ClientDisguiseStore.getInstance().onClientParrotRemoved(entityId, parrot.getVariant(),
                    parrot.getX(), parrot.getY(), parrot.getZ());
        }
    }
}
