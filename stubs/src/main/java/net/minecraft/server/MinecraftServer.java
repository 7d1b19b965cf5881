package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/** Stand-in for Minecraft's (integrated) server: one world folder, two levels (the overworld and the nether), its services and commands. */
public class MinecraftServer {

    private final Path worldPath;
    private final Services services = Services.offline();
    private final ServerLevel overworld = new ServerLevel(this);
    private final ServerLevel nether = new ServerLevel(this);
    private final Commands commands = new Commands(Commands.CommandSelection.INTEGRATED, null);

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    public Services services() { return services; }
    public Path getWorldPath(LevelResource resource) { return worldPath.resolve(resource.id()).normalize(); }
    public ServerLevel overworld() { return overworld; }
    /**
     * The game also lists the End here, so loops over levels see one fewer level in this stub.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld, nether); }
    public Commands getCommands() { return commands; }

    public void tick() {
        getAllLevels().forEach(ServerLevel::tick);
    }
}
