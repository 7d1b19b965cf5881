package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's server entity: what a player's client is sent as it starts or stops tracking one. */
public class ServerEntity {

    private final Entity entity;

    ServerEntity(Entity entity) {
        this.entity = entity;
    }

    public void addPairing(ServerPlayer player) {
        player.connection.sendAddEntity(entity);
    }

    public void removePairing(ServerPlayer player) {
        player.connection.sendRemoveEntity(entity);
    }
}
