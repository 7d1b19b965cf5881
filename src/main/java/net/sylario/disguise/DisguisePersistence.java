/*
 * Stores the manager's disguise map as a compressed NBT file in the world folder and loads it back
 * into the manager on startup. The static server binding, set by load or bindServer, lets saveNow
 * find the file without a server argument, so each manager change rewrites the whole file. The
 * other methods send the stored disguises to clients: for every loaded entity, for one joining
 * player, or for a single entity.
 */
package net.sylario.disguise;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.sylario.SylaRio;
import net.sylario.network.DisguiseNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Saves active disguises to disk and restores them on load.
 * Stored next to the world save (e.g. {@code world/data/sylario/}), not in the player's profile.
 */
public final class DisguisePersistence {

    private static final String FILE_NAME = "sylario_disguises.dat";

    /**
     * While this is null, saveNow does nothing, so disguise changes made before load or after
     * clearServerBinding are never written.
     */
    private static MinecraftServer boundServer;

    private DisguisePersistence() {}

    public static void bindServer(MinecraftServer server) {
        boundServer = server;
    }

    public static void clearServerBinding() {
        boundServer = null;
    }

    public static void load(MinecraftServer server) {
        bindServer(server);
        Path path = getSavePath(server);
        // With no file, the manager's map is left as it is, but the server stays bound, so later
        // changes are still saved.
        if (!Files.isRegularFile(path)) {
            return;
        }
        try {
            CompoundTag root = NbtIo.readCompressed(path, NbtAccounter.unlimitedHeap());
            // A missing list reads as empty, and the manager's map is then replaced with an empty
            // map.
            ListTag list = root.getList("disguises").orElse(new ListTag());
            Map<UUID, DisguiseEntry> loaded = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                CompoundTag item = list.getCompoundOrEmpty(i);
                UUID uuid = item.getString("uuid").map(UUID::fromString).orElse(null);
                CompoundTag entryTag = item.getCompound("entry").orElse(null);
                // Items without a uuid or an entry compound are skipped without a log message.
                if (uuid == null || entryTag == null) {
                    continue;
                }
                DisguiseEntry.fromNbt(entryTag).ifPresent(entry -> {
                    // A player disguise saved without a profile triggers a blocking lookup during
                    // load. If the lookup fails, the entry is still kept, just without a profile.
                    if (entry.isPlayerDisguise() && entry.getResolvedProfile() == null && entry.getPlayerName() != null) {
                        GameProfile profile = DisguiseManager.getInstance().resolveProfilePublic(entry.getPlayerName(), server);
                        if (profile != null) {
                            entry.setResolvedProfile(profile);
                        }
                    }
                    loaded.put(uuid, entry);
                });
            }
            // replaceAll does not call markDirty, so loading does not write the file straight
            // back.
            DisguiseManager.getInstance().replaceAll(loaded);
            SylaRio.LOGGER.info("Loaded {} persisted disguise(s) from {}", loaded.size(), path);
        } catch (IOException exception) {
            SylaRio.LOGGER.error("Failed to load disguises from {}", path, exception);
        }
    }

    public static void save(MinecraftServer server, Map<UUID, DisguiseEntry> disguises) {
        Path path = getSavePath(server);
        try {
            // Creates the data/sylario folder if needed. Any IOException is only logged, and the
            // in-memory map is left unchanged.
            Files.createDirectories(path.getParent());
            ListTag list = new ListTag();
            for (var entry : disguises.entrySet()) {
                CompoundTag item = new CompoundTag();
                item.putString("uuid", entry.getKey().toString());
                item.put("entry", entry.getValue().toNbt());
                list.add(item);
            }
            CompoundTag root = new CompoundTag();
            root.put("disguises", list);
            NbtIo.writeCompressed(root, path);
        } catch (IOException exception) {
            SylaRio.LOGGER.error("Failed to save disguises to {}", path, exception);
        }
    }

    public static void saveNow() {
        if (boundServer == null) {
            return;
        }
        // Passes the live concurrent map, so changes made while the file is being written may or
        // may not appear in it.
        save(boundServer, DisguiseManager.getInstance().getAllDisguisesMutable());
    }

    /**
     * Sends disguise state for every loaded entity that still matches persisted data.
     */
    public static void applyAllLoadedDisguises(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (overworld == null) {
            return;
        }
        for (var entry : DisguiseManager.getInstance().getAllDisguises().entrySet()) {
            // getEntityInAnyDimension searches every level, so the overworld is only the starting
            // point; entities that are not loaded are skipped.
            Entity entity = overworld.getEntityInAnyDimension(entry.getKey());
            if (entity == null || entity.isRemoved()) {
                continue;
            }
            if (entity.level() instanceof ServerLevel level) {
                // The glowing flag is set on the server entity before the disguise packet is sent.
                entity.setGlowingTag(entry.getValue().isGlowing());
                DisguiseNetworking.broadcastDisguise(entity, entry.getValue(), level);
            }
        }
    }

    public static void syncPlayer(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        // syncToPlayer only sends disguises for entities it finds in the level it is given, so
        // looping over every level covers all dimensions.
        for (ServerLevel level : server.getAllLevels()) {
            DisguiseManager.getInstance().syncToPlayer(player, level);
        }
    }

    /**
     * Applies a saved disguise to a single entity if the server has one on file.
     */
    public static void applyDisguiseIfPresent(Entity entity) {
        if (boundServer == null || entity == null || entity.isRemoved()) {
            return;
        }
        DisguiseEntry entry = DisguiseManager.getInstance().getDisguise(entity.getUUID()).orElse(null);
        if (entry == null) {
            return;
        }
        if (entity.level() instanceof ServerLevel level) {
            entity.setGlowingTag(entry.isGlowing());
            DisguiseNetworking.broadcastDisguise(entity, entry, level);
        }
    }

    private static Path getSavePath(MinecraftServer server) {
        // For example, this gives <world root>/data/sylario/sylario_disguises.dat.
        return server.getWorldPath(LevelResource.ROOT)
                .resolve("data/sylario")
                .resolve(FILE_NAME);
    }
}
