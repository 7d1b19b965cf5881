package net.minecraft.server.level;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's chunk map, reduced to its entity tracker: which players see which entity. */
public class ChunkMap {

    /** How far, across, a player sees an entity: 8 chunks, the stand-in's view distance. */
    private static final double RANGE = 8 * 16;

    public final Map<Integer, TrackedEntity> entityMap = new LinkedHashMap<>();

    void addEntity(Entity entity) {
        entityMap.put(entity.getId(), new TrackedEntity(entity));
    }

    /** Sends each tracked entity's changed data to the players that track it, as the game does every tick. */
    void tick() {
        entityMap.values().forEach(tracked -> tracked.serverEntity.sendChanges());
    }

    public class TrackedEntity {

        final Entity entity;
        final ServerEntity serverEntity;
        private final Set<ServerPlayer> seenBy = new HashSet<>();

        TrackedEntity(Entity entity) {
            this.entity = entity;
            this.serverEntity = new ServerEntity(entity, seenBy);
        }

        /**
         * Re-evaluates whether this player tracks the entity, as the game does whenever either moves: in range,
         * its client is sent the entity once; out of range, a player who tracked it is told to drop it.
         */
        public void updatePlayer(ServerPlayer player) {
            if (player != entity) {
                double dx = player.getX() - entity.getX();
                double dz = player.getZ() - entity.getZ();
                // Same for every type here; Minecraft uses each type's tracking range, capped by
                // view distance.
                if (dx * dx + dz * dz <= RANGE * RANGE) {
                    if (seenBy.add(player)) {
                        serverEntity.addPairing(player);
                    }
                } else if (seenBy.remove(player)) {
                    serverEntity.removePairing(player);
                }
            }
        }
    }
}
