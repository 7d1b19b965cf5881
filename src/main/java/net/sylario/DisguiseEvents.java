package net.sylario;

import net.sylario.disguise.DisguiseManager;
import net.sylario.disguise.DisguisePersistence;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/**
 * Registers all gameplay event callbacks that hook into the disguise system.
 *
 * Server-side persistence, driven by these events:
 *
 *   SERVER_STARTED      → load stored disguises and apply them to live entities
 *   SERVER_STOPPING     → save the full disguise map, then clear the server binding
 *   ENTITY_LOAD         → re-apply a stored disguise to an entity as it loads
 *   ENTITY_UNLOAD       → note whether a disguised entity is gone for good, for cleanup
 *   JOIN                → sync disguises to the joining player
 */
public class DisguiseEvents {

    public static void register() {

        // Server-side: load data from disk, apply to live entities
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Loading runs first so that applyAllLoadedDisguises has the stored entries to work
            // from.
            DisguisePersistence.load(server);
            DisguisePersistence.applyAllLoadedDisguises(server);
        });

        // Server-side: save the disguise map, then drop the server binding
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Saving comes before clearServerBinding and writes the manager's live map, so every
            // disguise still set at shutdown is stored.
            DisguisePersistence.save(server, DisguiseManager.getInstance().getAllDisguisesMutable());
            DisguisePersistence.clearServerBinding();
        });

        // Server-side: re-apply stored disguise whenever any entity loads into the world
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // This fires on every entity load, including chunk reloads, so a stored disguise comes
            // back whenever its entity does.
            DisguisePersistence.applyDisguiseIfPresent(entity);
        });

        // Server-side: tell cleanup a killed entity from one that only unloaded with its chunk
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            DisguiseManager.getInstance().entityUnloaded(entity);
        });

        // Server-side: sync existing disguises to the player who just joined
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // handler.player is the player who just joined.
            DisguisePersistence.syncPlayer(handler.player);
        });
    }
}
