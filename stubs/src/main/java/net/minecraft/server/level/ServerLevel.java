package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's server level: its entities by UUID, its players, and the entity tracker. */
public class ServerLevel extends Level {

    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    public final ChunkMap chunkMap = new ChunkMap();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    /** Adds the entity, starts tracking it, and fires Fabric's ENTITY_LOAD as the game does. */
    public boolean addFreshEntity(Entity entity) {
        // Always reports success: an entity whose UUID is already taken replaces the old one in
        // the lookup, where the game refuses it and returns false.
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        chunkMap.addEntity(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** The entity leaves the lookup and the tracker, and Fabric's ENTITY_UNLOAD fires, as in the game. */
    @Override
    public void onEntityRemoved(Entity entity) {
        entities.remove(entity.getUUID(), entity);
        chunkMap.entityMap.remove(entity.getId());
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    public void tick() {
        entities.values().forEach(Entity::tick);
        chunkMap.tick();
    }

    public Iterable<Entity> getAllEntities() {
        return entities.values();
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public Entity getEntityInAnyDimension(UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public Entity getEntity(int id) {
        return entities.values().stream().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }
}
