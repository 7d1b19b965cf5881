package net.minecraft.server.level;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's chunk map, reduced to its entity tracker: which players see which entity. */
public class ChunkMap {

    public final Map<Integer, TrackedEntity> entityMap = new LinkedHashMap<>();

    void addEntity(Entity entity) {
        entityMap.put(entity.getId(), new TrackedEntity(entity));
    }

    public class TrackedEntity {

        final Entity entity;
        private final Set<ServerPlayer> seenBy = new HashSet<>();

        TrackedEntity(Entity entity) {
            this.entity = entity;
        }

        /** Starts this player tracking the entity: its client is sent the entity once. */
        public void updatePlayer(ServerPlayer player) {
            if (player != entity && seenBy.add(player)) {
                player.connection.sendAddEntity(entity);
            }
        }
    }
}
