package net.minecraft.server.level;

import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in for Minecraft's server entity: what a player's client is sent as it starts or stops tracking one,
 * and, each tick, the entity data changed since the last send, to every player that tracks it.
 */
public class ServerEntity {

    private final Entity entity;
    private final Set<ServerPlayer> seenBy;

    ServerEntity(Entity entity, Set<ServerPlayer> seenBy) {
        this.entity = entity;
        this.seenBy = seenBy;
    }

    public void sendChanges() {
        // Only entity data here; Minecraft also sends movement.
        Map<Integer, Object> changed = entity.getEntityData().packDirty();
        if (changed != null) {
            seenBy.forEach(player -> player.connection.sendEntityData(entity, changed));
        }
    }

    public void addPairing(ServerPlayer player) {
        player.connection.sendAddEntity(entity);
    }

    public void removePairing(ServerPlayer player) {
        player.connection.sendRemoveEntity(entity);
    }
}
