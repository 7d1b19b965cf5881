package net.sylario;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.sylario.disguise.ClientDisguiseStore;
import net.sylario.disguise.DisguiseManager;

/** The one booted game the tests share: the start's singleplayer host on a temporary world folder. */
final class TestGame {

    /**
     * One buffer shared by every game; run resets it, so each call returns only its own feedback.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static Path world;
    static Main game;

    private TestGame() {}

    /** The running game with no disguises left from another test (a new world if another game took over or one of the cast of 4 is gone). */
    static Main fresh() {
        // Both the client and the server need all four entities; a test that discarded one forces
        // a new world.
        if (game == null || Minecraft.getInstance() != game.client || game.client.level.entitiesForRendering().size() < 4
                || StreamSupport.stream(game.server.overworld().getAllEntities().spliterator(), false).count() < 4) {
            try {
                // Made under target so each new world is a new folder.
                world = Files.createTempDirectory(Path.of("target"), "world");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            game = new Main(world, "Alex", new PrintStream(OUT, true));
        }
        // Runs for a reused game as well, so every test starts with no disguises.
        run("/disguise clear");
        return game;
    }

    /** Stops the server and starts a new one on the same world folder. */
    static Main restart() {
        game.stop();
        return start();
    }

    /** Starts a new server on the same world folder, with no disguise left in memory, as a new process does. */
    static Main start() {
        // The singletons outlive the server, so they are emptied here; all state must then come
        // from the save file.
        DisguiseManager.getInstance().replaceAll(Map.of());
        ClientDisguiseStore.getInstance().clear();
        game = new Main(world, "Alex", new PrintStream(OUT, true));
        return game;
    }

    /** Runs a typed line as the player; returns the feedback it printed. */
    static String run(String line) {
        OUT.reset();
        game.run(line);
        // Trimmed so callers can compare feedback with an exact string.
        return OUT.toString().trim();
    }

    static Entity server(EntityType<?> type) {
        for (Entity e : game.server.overworld().getAllEntities()) {
            // Removed entities are skipped, so a discarded entity is never returned.
            if (e.getType() == type && !e.isRemoved()) return e;
        }
        throw new AssertionError("no " + type);
    }

    /** What the client renders for the entity: its line of the start's render output, after the "->". */
    static String render(Entity entity) {
        List<String> lines = game.renderLines();
        for (String line : lines) {
            // Render lines start with "<id> "; +3 skips "-> " and returns only what the entity is
            // drawn as.
            if (line.startsWith(entity.getId() + " ")) return line.substring(line.indexOf("->") + 3);
        }
        throw new AssertionError("not rendered: " + entity.getId() + " in " + lines);
    }
}
