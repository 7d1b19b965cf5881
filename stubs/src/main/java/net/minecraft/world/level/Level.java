package net.minecraft.world.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's level: what the server and client levels share. */
public abstract class Level {

    public abstract boolean isClientSide();

    public abstract Entity getEntity(int id);

    public abstract List<? extends Player> players();

    /** Called once an entity of this level is removed (killed, discarded or unloaded). */
    public void onEntityRemoved(Entity entity) {}

    /** The server running this level; null on the client. */
    public MinecraftServer getServer() {
        return null;
    }
}
