package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.FallingBlockRenderState;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for the game's start, as singleplayer runs it: a client and its integrated server in one process.
 * Boots the mod through the Fabric Loader stand-in, opens a world folder with a fixed cast (same UUIDs on
 * every run), joins the player and has it track every entity, then reads lines: "/..." runs a command as the
 * player (permission level 2); "shoulder &lt;parrot id&gt; left|right|off" seats a parrot on the player's
 * shoulder or lets it jump off. After each line it ticks once and prints what the client renders for each
 * entity of its level. Arguments: [world folder, default "world"] [player name, default "Alex"].
 */
public final class Main {

    public final MinecraftServer server;
    public final Minecraft<ClientLevel> client;
    public final ServerPlayer player;
    private final PrintStream out;
    private final Map<Integer, Seated> shouldered = new HashMap<>();

    private record Seated(Parrot parrot, boolean left) {}

    /**
     * Unlike the game's client Main, which parses named options such as --username and --gameDir
     * and opens a window, this one takes a world folder and a player name by position, then plays
     * out lines read from standard input until it ends.
     */
    public static void main(String[] args) throws IOException {
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "world"), args.length > 1 ? args[1] : "Alex", System.out);
        game.renderLines().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            game.run(line);
            game.renderLines().forEach(System.out::println);
        }
        game.stop();
    }

    public Main(Path world, String playerName, PrintStream out) {
        this.out = out;
        FabricLoaderImpl.INSTANCE.boot();
        client = Minecraft.create();
        client.level = new ClientLevel();
        server = new MinecraftServer(world);
        spawn(EntityTypes.ZOMBIE, 1, 3, 0);
        spawn(EntityTypes.COW, 2, -3, 0);
        spawn(EntityTypes.PARROT, 3, 0, 3);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        player = new ServerPlayer(server.overworld(), server.services().profileResolver().fetchByName(playerName).orElseThrow());
        player.setPos(0, 64, 0);
        server.overworld().addFreshEntity(player);
        player.connection.sendAddEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection::send, server);
        for (ChunkMap.TrackedEntity tracked : List.copyOf(server.overworld().chunkMap.entityMap.values())) {
            tracked.updatePlayer(player);
        }
    }

    private void spawn(EntityType<?> type, long number, double x, double z) {
        Entity entity = type.create(server.overworld(), EntitySpawnReason.LOAD);
        entity.setUUID(new UUID(0x5171A810L, number));
        entity.setPos(x, 64, z);
        server.overworld().addFreshEntity(entity);
    }

    /** Runs one typed line, then ticks the server and the client once. */
    public void run(String line) {
        String[] words = line.trim().split(" ");
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(new CommandSourceStack(player, player.level(), 2, out::println), line);
        } else if (words[0].equals("shoulder") && words.length == 3 && words[1].matches("\\d+")) {
            shoulder(Integer.parseInt(words[1]), words[2]);
        } else if (!line.isBlank()) {
            out.println("Unknown line; type a /command or shoulder <parrot id> left|right|off");
        }
        server.tick();
        client.tick();
    }

    /** Seats the parrot on a shoulder as the game does (it leaves both levels), or lets the seated one jump off. */
    private void shoulder(int id, String where) {
        Player clientPlayer = (Player) client.level.getEntity(player.getId());
        if (where.equals("off") && shouldered.containsKey(id)) {
            Seated seat = shouldered.remove(id);
            Parrot seated = seat.parrot();
            player.setShoulderParrot(seat.left(), null);
            clientPlayer.setShoulderParrot(seat.left(), null);
            // Only the UUID and the variant carry over, unlike the game, which respawns the parrot
            // from all the data saved when it was seated.
            Parrot parrot = (Parrot) EntityTypes.PARROT.create(server.overworld(), EntitySpawnReason.LOAD);
            parrot.setUUID(seated.getUUID());
            parrot.setVariant(seated.getVariant());
            parrot.setPos(player.getX(), player.getY(), player.getZ());
            server.overworld().addFreshEntity(parrot);
            server.overworld().chunkMap.entityMap.get(parrot.getId()).updatePlayer(player);
        } else if (server.overworld().getEntity(id) instanceof Parrot parrot && !parrot.isRemoved()
                && (where.equals("left") || where.equals("right"))) {
            parrot.discard();
            client.level.removeEntity(id, Entity.RemovalReason.DISCARDED);
            player.setShoulderParrot(where.equals("left"), parrot.getVariant());
            clientPlayer.setShoulderParrot(where.equals("left"), parrot.getVariant());
            shouldered.put(id, new Seated(parrot, where.equals("left")));
        } else {
            out.println("No parrot " + id + " to seat " + where);
        }
    }

    /** Leaves the world as the game does: the client disconnects first, then the integrated server stops. */
    public void stop() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), client);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** One line per entity of the client level: its id, its type, and what the client's render pass submitted for it. */
    public List<String> renderLines() {
        EntityRenderDispatcher dispatcher = client.getEntityRenderDispatcher();
        List<String> lines = new ArrayList<>();
        for (Entity entity : List.copyOf(client.level.entitiesForRendering())) {
            SubmitNodeCollector collector = new SubmitNodeCollector();
            dispatcher.submit(dispatcher.extractEntity(entity, 1.0f), new PoseStack(), collector, new CameraRenderState());
            StringBuilder line = new StringBuilder(entity.getId() + " " + entity.getType() + " ->");
            for (SubmitNodeCollector.Submission submission : collector.submissions) {
                line.append(submission.part().equals("body") ? " " : " | " + submission.part() + ": ")
                        .append(describe(submission.state()));
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private static String describe(EntityRenderState state) {
        StringBuilder b = new StringBuilder(String.valueOf(state.entityType)).append(" at ")
                .append(Math.round(state.x * 100) / 100.0).append(',').append(Math.round(state.y * 100) / 100.0)
                .append(',').append(Math.round(state.z * 100) / 100.0);
        if (state.nameTag != null) b.append(" name=\"").append(state.nameTag.getString()).append('"');
        if (state.outlineColor != 0) b.append(" outline=#").append(Integer.toHexString(state.outlineColor));
        if (state.displayFireAnimation) b.append(" burning");
        if (state.isInvisible) b.append(" invisible");
        if (state instanceof LivingEntityRenderState living) {
            b.append(" pose=").append(living.pose);
            if (living.scale != 1f) b.append(" scale=").append(living.scale);
            if (living.isBaby) b.append(" baby");
            if (living.isUpsideDown) b.append(" upside-down");
            if (living.isPowered) b.append(" powered");
            if (living.isSwelling) b.append(" swelling");
            if (living.isDancing) b.append(" dancing");
            if (living.isCelebrating) b.append(" celebrating");
        }
        if (state instanceof AvatarRenderState avatar) {
            b.append(" profile=").append(avatar.name).append(" model=").append(avatar.skin.model())
                    .append(" skin=").append(avatar.skin.body().texturePath())
                    .append(" cape=").append(!avatar.showCape ? "hidden"
                            : avatar.skin.cape() == null ? "shown(no texture)" : avatar.skin.cape().texturePath());
            if (avatar.showExtraEars) b.append(" ears");
        }
        if (state instanceof FallingBlockRenderState block) b.append(" block=").append(block.blockState);
        if (state instanceof ItemEntityRenderState item) b.append(" item=").append(item.item);
        return b.toString();
    }
}
