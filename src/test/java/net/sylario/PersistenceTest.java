/*
 * Checks that disguises survive a server restart through the world's save file. It also checks
 * that disguises reach players other than the first: one who joins later gets all of them, and one
 * who starts tracking an entity gets that entity's. TestGame.start empties the manager and the
 * client store before booting on the same world folder, so whatever comes back must come from the
 * file. The last test writes that file by hand in NBT to check how loading treats bad entries and
 * a missing file.
 */
package net.sylario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.sylario.disguise.ClientDisguiseStore;
import net.sylario.disguise.DisguiseEntry;
import net.sylario.disguise.DisguiseManager;

/** Disguises kept with the world across a restart, and sent to players who join or start tracking later. */
class PersistenceTest {

    private final DisguiseManager manager = DisguiseManager.getInstance();
    private final ClientDisguiseStore store = ClientDisguiseStore.getInstance();

    /**
     * The save file lives under the world folder, so each temporary world has its own.
     */
    private static Path saveFile() {
        return TestGame.world.resolve("data/sylario/sylario_disguises.dat");
    }

    @Test
    void everyModeAndOptionComesBackAfterARestart() {
        TestGame.fresh();
        // Covers all four modes, player, block, item and mob, with every option, spread over the
        // zombie, cow, parrot and player.
        List.of("/disguise @e[type=minecraft:zombie] player Notch", "/disguise @e[type=minecraft:zombie] option cape true",
                "/disguise @e[type=minecraft:zombie] option ears true", "/disguise @e[type=minecraft:zombie] option upsidedown true",
                "/disguise @e[type=minecraft:zombie] option slim true", "/disguise @e[type=minecraft:zombie] option capeid minecraft:capes/x",
                "/disguise @e[type=minecraft:zombie] option animation swim",
                "/disguise @e[type=minecraft:cow] block minecraft:tnt", "/disguise @e[type=minecraft:cow] option grid true",
                "/disguise @e[type=minecraft:cow] option glowing true", "/disguise @e[type=minecraft:parrot] item minecraft:cake",
                "/disguise @e[type=minecraft:parrot] option name Cake", "/disguise @s mob minecraft:pig",
                "/disguise @s option baby true", "/disguise @s option burning true", "/disguise @s option invisible true",
                "/disguise @s option variant black", "/disguise @s option size 2").forEach(TestGame::run);
        // The file must already exist before any stop, so it is written while the server is still
        // running.
        assertTrue(Files.isRegularFile(saveFile()));
        // Snapshot taken before the restart, compared with the same snapshot taken after it.
        List<String> before = entries();

        TestGame.restart();
        assertEquals(before, entries());
        DisguiseEntry zombie = manager.getDisguise(TestGame.server(EntityTypes.ZOMBIE)).orElseThrow();
        assertEquals("Notch", zombie.getResolvedProfile().name());
        assertTrue(TestGame.server(EntityTypes.COW).hasGlowingTag(), "applyAllLoadedDisguises sets the glowing tag again");
        // Each check below finds the one render line of a restored entity and looks for the fields
        // its options set.
        List<String> rendered = TestGame.game.renderLines();
        assertTrue(rendered.stream().anyMatch(l -> l.contains("zombie -> minecraft:player") && l.contains("profile=Notch")
                && l.contains("minecraft:textures/capes/x.png") && l.contains("upside-down") && l.contains("pose=SWIMMING")), rendered.toString());
        assertTrue(rendered.stream().anyMatch(l -> l.contains("cow -> minecraft:falling_block") && l.contains("outline=")));
        assertTrue(rendered.stream().anyMatch(l -> l.contains("parrot -> minecraft:item") && l.contains("Cake")));
        assertTrue(rendered.stream().anyMatch(l -> l.contains("player -> minecraft:pig") && l.contains("burning invisible")
                && l.contains("scale=2.0") && l.contains("baby")), rendered.toString());

        // Removing the disguise after a restart must also undo the glowing that loading put back.
        TestGame.run("/disguise @e[type=minecraft:cow] remove");
        assertFalse(TestGame.game.client.level.getEntity(TestGame.server(EntityTypes.COW).getId()).isCurrentlyGlowing(),
                "the tracker sends the cleared glowing flag");
    }

    /** Each entry with its mode and options, as a line (slimExplicit is not restored: DisguiseEntry says so). */
    private List<String> entries() {
        // Sorting by UUID makes the two lists comparable whatever order the map iterates in; a
        // null field is written as the text null by String.join.
        return manager.getAllDisguises().entrySet().stream().sorted(Map.Entry.comparingByKey()).map(e -> {
            DisguiseEntry d = e.getValue();
            return String.join(" ", e.getKey().toString(), d.getMode().name(), String.valueOf(d.getDisguiseType()), d.getPlayerName(),
                    d.getBlockId(), d.getItemId(), d.getCustomName(), d.getCustomCapeId(), d.getAnimation(), d.getVariant(),
                    String.valueOf(d.getSize()), String.valueOf(d.packFlags()), String.valueOf(d.packPlayerFlags() & 0x0F));
        }).toList();
    }

    @Test
    void aPlayerWhoJoinsLaterReceivesEveryDisguise() {
        TestGame.fresh();
        TestGame.run("/disguise @e[type=minecraft:zombie] mob minecraft:pig");
        // The store is emptied, so only the join handler can put the pig back.
        store.clear();
        ServerPlayer steve = join("Steve");
        // Fires the join event with Steve's connection as the sender; the zombie's pig disguise
        // must reach the store again.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(steve.connection, steve.connection::send, TestGame.game.server);
        assertEquals(EntityTypes.PIG, store.getDisguise(TestGame.server(EntityTypes.ZOMBIE).getId()).orElseThrow());
        // Discarding Steve keeps the shared game's entity count unchanged for later tests.
        steve.discard();
    }

    @Test
    void aPlayerWhoStartsTrackingReceivesThatDisguise() {
        TestGame.fresh();
        Entity cow = TestGame.server(EntityTypes.COW);
        TestGame.run("/disguise @e[type=minecraft:cow] mob minecraft:bee");
        TestGame.run("/disguise @e[type=minecraft:zombie] mob minecraft:pig");
        store.clear();
        ServerPlayer bob = join("Bob");
        // The cow's tracker entry is looked up in the overworld chunk map by the cow's id.
        ChunkMap.TrackedEntity tracked = TestGame.game.server.overworld().chunkMap.entityMap.get(cow.getId());
        // Bob starts tracking the cow here, so only the cow's disguise is sent; the zombie's is
        // not.
        tracked.updatePlayer(bob);
        assertEquals(EntityTypes.BEE, store.getDisguise(cow.getId()).orElseThrow());
        assertFalse(store.isDisguised(TestGame.server(EntityTypes.ZOMBIE).getId()));
        store.clear();
        // A second update while Bob is still in range must not send the disguise again.
        tracked.updatePlayer(bob);
        assertFalse(store.isDisguised(cow.getId()), "not sent again while bob keeps tracking the cow");
        // At x 1000 Bob is out of the cow's tracking range, so this update drops him and sends
        // nothing.
        bob.setPos(1000, 64, 0);
        tracked.updatePlayer(bob);
        assertFalse(store.isDisguised(cow.getId()), "not sent to bob as he stops tracking the cow");
        bob.discard();
    }

    private static ServerPlayer join(String name) {
        // Only creates and adds the player; no join event fires, and tests that need one fire it
        // themselves.
        ServerPlayer player = new ServerPlayer(TestGame.game.server.overworld(), new GameProfile(UUID.randomUUID(), name));
        TestGame.game.server.overworld().addFreshEntity(player);
        return player;
    }

    @Test
    void entriesWithAnUnknownOrMissingTypeAreSkippedAndAMissingFileIsNoError() throws Exception {
        TestGame.fresh();
        Entity cow = TestGame.server(EntityTypes.COW);
        Entity zombie = TestGame.server(EntityTypes.ZOMBIE);
        Entity parrot = TestGame.server(EntityTypes.PARROT);
        // The server is stopped first, so the hand-written file is the one the next start reads.
        TestGame.game.stop();
        ListTag list = new ListTag();
        // Three entries: an unknown type, no type at all, and a valid pig; only the pig may load.
        list.add(item(zombie.getUUID(), "minecraft:nope"));
        list.add(item(parrot.getUUID(), null));
        list.add(item(cow.getUUID(), "minecraft:pig"));
        CompoundTag root = new CompoundTag();
        root.put("disguises", list);
        NbtIo.writeCompressed(root, saveFile());
        TestGame.start();
        assertEquals(1, manager.getAllDisguises().size());
        assertTrue(TestGame.render(TestGame.game.client.level.getEntity(TestGame.server(EntityTypes.COW).getId())).startsWith("minecraft:pig"));

        TestGame.game.stop();
        Files.delete(saveFile());
        // With no save file the start still returns a game and does not write an empty file.
        assertNotNull(TestGame.start());
        assertFalse(Files.exists(saveFile()));
    }

    /**
     * Builds the stored shape of one disguise: the UUID as a string, plus an entry compound with
     * mode MOB and, if one is given, a type.
     */
    private static CompoundTag item(UUID uuid, String type) {
        CompoundTag entry = new CompoundTag();
        entry.putString("mode", "MOB");
        if (type != null) entry.putString("type", type);
        CompoundTag item = new CompoundTag();
        item.putString("uuid", uuid.toString());
        item.put("entry", entry);
        return item;
    }
}
