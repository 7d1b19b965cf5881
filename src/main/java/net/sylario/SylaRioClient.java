/*
 * Wires the client half of the disguise sync. Five global receivers turn server payloads into
 * calls on the single ClientDisguiseStore, an end-of-tick hook advances shoulder bindings while a
 * level is loaded, and a disconnect hook empties the store. The store is fetched once and captured
 * by every lambda, so the receivers, the tick hook and the disconnect hook all act on the same
 * state.
 */
package net.sylario;

import java.util.Optional;

import net.sylario.disguise.ClientDisguiseStore;
import net.sylario.network.DisguiseNetworking;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

/**
 * Client-side entry point.
 * Registers client network receivers and client tick hooks for shoulder-rider disguise.
 */
public class SylaRioClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Falls back to "?" when no mod container is registered under MOD_ID, so the log line
        // below still prints.
        String ver = FabricLoader.getInstance().getModContainer(SylaRio.MOD_ID)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
        SylaRio.LOGGER.info("SylaRio client v{} — if options do nothing, confirm this JAR is in mods/ on the client.", ver);
        ClientDisguiseStore store = ClientDisguiseStore.getInstance();

        ClientPlayNetworking.registerGlobalReceiver(DisguiseNetworking.ApplyDisguisePayload.TYPE, (payload, context) -> {
            // An id missing from the local entity registry gives an empty Optional, and the
            // payload is then dropped without touching the store.
            Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(payload.disguiseTypeId());
            type.ifPresent(t -> store.applyMobDisguise(payload.entityId(), t, payload.flags(),
                    payload.customName(), payload.animation(), payload.variant(), payload.size()));
        });

        ClientPlayNetworking.registerGlobalReceiver(DisguiseNetworking.ApplyPlayerDisguisePayload.TYPE, (payload, context) ->
                store.applyPlayerDisguise(payload.entityId(), payload.profile(), payload.flags(), payload.playerFlags(),
                        payload.customName(), payload.animation(), payload.capeId(), payload.size()));

        // Block and item ids are forwarded as received, with no registry lookup here, unlike mob
        // type ids.
        ClientPlayNetworking.registerGlobalReceiver(DisguiseNetworking.ApplyBlockDisguisePayload.TYPE, (payload, context) ->
                store.applyBlockDisguise(payload.entityId(), payload.blockId(), payload.flags(), payload.customName(),
                        payload.size()));

        ClientPlayNetworking.registerGlobalReceiver(DisguiseNetworking.ApplyItemDisguisePayload.TYPE, (payload, context) ->
                store.applyItemDisguise(payload.entityId(), payload.itemId(), payload.flags(), payload.customName(),
                        payload.size()));

        ClientPlayNetworking.registerGlobalReceiver(DisguiseNetworking.RemoveDisguisePayload.TYPE, (payload, context) ->
                store.removeDisguise(payload.entityId()));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // client.level is null when no world is loaded, and the pattern test fails on null, so
            // shoulder bindings are not ticked then.
            if (client.level instanceof ClientLevel clientLevel) {
                store.tickShoulderBindings(clientLevel);
            }
        });

        // Emptying the store on disconnect stops disguises keyed by the old session's entity ids
        // from carrying over into the next connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> store.clear());
    }
}
