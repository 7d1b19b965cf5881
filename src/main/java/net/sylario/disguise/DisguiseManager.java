package net.sylario.disguise;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.sylario.SylaRio;
import net.sylario.network.DisguiseNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.ProfileResolver;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Singleton manager for all active entity disguises.
 * Persistence is handled by {@link DisguisePersistence}.
 */
public class DisguiseManager {

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static final DisguiseManager INSTANCE = new DisguiseManager();

    /**
     * Keyed by entity UUID, so each entity holds at most one disguise. The concurrent map lets
     * save and cleanup iterate while other code modifies it, without throwing.
     */
    private final Map<UUID, DisguiseEntry> disguises = new ConcurrentHashMap<>();
    /** Cache resolved GameProfiles by player name to avoid repeated network lookups. */
    private final Map<String, GameProfile> profileCache = new ConcurrentHashMap<>();
    /** Disguised entities that left the world for good (killed or discarded), not just unloaded with their chunk. */
    private final Set<UUID> destroyed = ConcurrentHashMap.newKeySet();

    private DisguiseManager() {}

    public static DisguiseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Disguises an entity as another entity type. Broadcasts to all clients.
     */
    public DisguiseEntry disguise(Entity entity, EntityType<?> asType, ServerLevel level) {
        DisguiseEntry entry = new DisguiseEntry(asType);
        // Replaces any earlier disguise of this entity; the broadcast below carries only the new
        // entry.
        disguises.put(entity.getUUID(), entry);

        // Broadcast the new disguise to clients
        DisguiseNetworking.broadcastDisguise(entity, entry, level);
        // Rewrites the whole save file at once. It does nothing while no server is bound.
        markDirty();
        return entry;
    }

    /**
     * Disguises an entity as a player by their username.
     * Resolves the player's profile (including textures) through the server's services.
     * Returns empty if the player name cannot be resolved.
     */
    public Optional<DisguiseEntry> disguiseAsPlayer(Entity entity, String playerName,
                                                    MinecraftServer server, ServerLevel level) {
        GameProfile profile = resolveProfile(playerName, server);
        if (profile == null) {
            return Optional.empty();
        }

        DisguiseEntry entry = new DisguiseEntry(playerName, profile);
        disguises.put(entity.getUUID(), entry);

        DisguiseNetworking.broadcastDisguise(entity, entry, level);
        markDirty();
        return Optional.of(entry);
    }

    /**
     * Resolves a game profile for the given player name with caching.
     */
    private GameProfile resolveProfile(String playerName, MinecraftServer server) {
        // Lower-cased so names differing only in case share one cache entry; the lookup itself
        // still uses the name as given. A null name throws here, outside the try.
        String cacheKey = playerName.toLowerCase();

        GameProfile cached = profileCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        try {
            var services = server.services();
            ProfileResolver resolver = services.profileResolver();
            Optional<GameProfile> optional = resolver.fetchByName(playerName);
            if (optional.isEmpty()) {
                // A name that is not found is not cached, so the next call asks the resolver
                // again.
                return null;
            }
            GameProfile partial = optional.get();

            // Second step: fetch the full profile including textures
            try {
                // Second lookup by the UUID from the first step, asking for the profile with its
                // texture properties.
                ProfileResult fullResult = services.sessionService().fetchProfile(partial.id(), true);
                if (fullResult != null) {
                    GameProfile full = fullResult.profile();
                    profileCache.put(cacheKey, full);
                    return full;
                }
            } catch (Exception e) {
                // Some exceptions carry no message; the class name keeps the warning useful.
                String msg = e.getMessage();
                if (msg == null || msg.isBlank()) {
                    msg = e.getClass().getSimpleName();
                }
                SylaRio.LOGGER.warn("Failed to resolve textures for {}: {}", playerName, msg);
                // fallback to partial profile
            }
            // Reached when the texture lookup returns null or fails. The partial profile is cached
            // as well, so later calls do not retry textures until resolveProfilePublicFresh drops
            // the entry.
            profileCache.put(cacheKey, partial);
            return partial;
        } catch (Exception e) {
            SylaRio.LOGGER.warn("Failed to resolve profile for {}: {}", playerName, e.getMessage());
            // Failures in the first step are not cached, so the name is retried on the next call.
            return null;
        }
    }

    /**
     * Disguises an entity as a block.
     */
    public DisguiseEntry disguiseAsBlock(Entity entity, String blockId, ServerLevel level) {
        DisguiseEntry entry = new DisguiseEntry(blockId, DisguiseEntry.Mode.BLOCK);
        disguises.put(entity.getUUID(), entry);
        DisguiseNetworking.broadcastDisguise(entity, entry, level);
        markDirty();
        return entry;
    }

    /**
     * Disguises an entity as an item.
     */
    public DisguiseEntry disguiseAsItem(Entity entity, String itemId, ServerLevel level) {
        DisguiseEntry entry = new DisguiseEntry(itemId, DisguiseEntry.Mode.ITEM);
        disguises.put(entity.getUUID(), entry);
        DisguiseNetworking.broadcastDisguise(entity, entry, level);
        markDirty();
        return entry;
    }

    /**
     * Public API: resolve a GameProfile from a player name using server services.
     * Returns null if lookup fails.
     */
    public GameProfile resolveProfilePublic(String playerName, MinecraftServer server) {
        return resolveProfile(playerName, server);
    }

    /**
     * Same as {@link #resolveProfilePublic} but drops the in-memory cache entry for this name first.
     */
    public GameProfile resolveProfilePublicFresh(String playerName, MinecraftServer server) {
        // Only the cache removal is guarded; a null name still fails inside resolveProfile.
        if (playerName != null) {
            profileCache.remove(playerName.toLowerCase());
        }
        return resolveProfile(playerName, server);
    }

    /**
     * Rebroadcasts the disguise of one disguised entity.
     */
    public void resync(Entity entity, ServerLevel level) {
        DisguiseEntry entry = disguises.get(entity.getUUID());
        if (entry != null) {
            DisguiseNetworking.broadcastDisguise(entity, entry, level);
            markDirty();
        }
    }

    /**
     * Removes the disguise from an entity.
     */
    public void undisguise(Entity entity, ServerLevel level) {
        // Broadcasts and saves only if the entity actually had a disguise.
        if (disguises.remove(entity.getUUID()) != null) {
            DisguiseNetworking.broadcastUndisguise(entity, level);
            markDirty();
        }
    }

    public boolean isDisguised(UUID entityUuid) {
        return disguises.containsKey(entityUuid);
    }

    public Optional<DisguiseEntry> getDisguise(UUID entityUuid) {
        return Optional.ofNullable(disguises.get(entityUuid));
    }

    public Optional<DisguiseEntry> getDisguise(Entity entity) {
        return getDisguise(entity.getUUID());
    }

    /**
     * Sends all current disguises of entities in this level to the player.
     */
    public void syncToPlayer(ServerPlayer player, ServerLevel level) {
        // level.getEntity searches only this level, so disguises of entities elsewhere or not
        // loaded are skipped here.
        for (var entry : disguises.entrySet()) {
            Entity entity = level.getEntity(entry.getKey());
            if (entity != null) {
                DisguiseNetworking.sendDisguiseTo(player, entity, entry.getValue());
            }
        }
    }

    public Map<UUID, DisguiseEntry> getAllDisguises() {
        return Collections.unmodifiableMap(disguises);
    }

    /**
     * Removes every disguise from tracked entities (server-side state + clients).
     */
    public int clearAll(ServerLevel level) {
        int removed = 0;
        for (var entry : disguises.entrySet()) {
            // Searched in every dimension; the packet goes through the entity's own level, not the
            // one passed in. Entries whose entity is not loaded are still counted and cleared, but
            // no packet is sent for them.
            Entity entity = level.getEntityInAnyDimension(entry.getKey());
            if (entity != null) {
                DisguiseNetworking.broadcastUndisguise(entity, (ServerLevel) entity.level());
            }
            removed++;
        }
        disguises.clear();
        markDirty();
        return removed;
    }

    /**
     * Neither saves nor broadcasts; clients learn of loaded entries only through a later
     * broadcast.
     */
    public void replaceAll(Map<UUID, DisguiseEntry> loaded) {
        disguises.clear();
        disguises.putAll(loaded);
    }

    /**
     * Live map: changes made through it bypass markDirty and are not saved until the next save.
     */
    public Map<UUID, DisguiseEntry> getAllDisguisesMutable() {
        return disguises;
    }

    private void markDirty() {
        DisguisePersistence.saveNow();
    }

    /**
     * Records whether a disguised entity that leaves its level is gone for good or only unloaded.
     */
    public void entityUnloaded(Entity entity) {
        if (disguises.containsKey(entity.getUUID())) {
            // Killed or discarded entities are marked destroyed. Chunk unloads, or a null removal
            // reason, count as unloaded.
            if (entity.getRemovalReason() != null && entity.getRemovalReason().shouldDestroy()) {
                destroyed.add(entity.getUUID());
            } else {
                // Clears a stale mark so an entity that came back and is now only unloaded keeps
                // its disguise.
                destroyed.remove(entity.getUUID());
            }
        }
    }

    /**
     * Cleans up disguises for removed entities (GC pass).
     */
    public void cleanupLevel(ServerLevel level) {
        // Removing from keySet removes the map entry. No save follows, so dropped entries stay in
        // the file until the next change.
        disguises.keySet().removeIf(uuid -> {
            Entity entity = level.getEntityInAnyDimension(uuid);
            // An entity that cannot be found is dropped only if it was marked destroyed, and the
            // mark is used up. Unloaded entities keep their disguise for when they load again.
            return entity == null ? destroyed.remove(uuid) : entity.isRemoved();
        });
    }
}
