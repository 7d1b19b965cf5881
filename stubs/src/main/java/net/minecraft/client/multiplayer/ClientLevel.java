package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's client level: the entities the client was sent, by network id. */
public class ClientLevel extends Level {

    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(int entityId, Entity.RemovalReason reason) {
        Entity entity = entities.remove(entityId);
        if (entity != null) {
            entity.setRemoved(reason);
        }
    }

    public Collection<Entity> entitiesForRendering() {
        return entities.values();
    }

    public void tickEntities() {
        // Calls tick on every stored entity, passengers included, unlike Minecraft's client level,
        // which ticks passengers through their vehicle.
        entities.values().forEach(Entity::tick);
    }

    @Override
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public boolean isClientSide() {
        return true;
    }
}
