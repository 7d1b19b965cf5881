/*
 * Runs every form of /disguise as the player through TestGame.run and checks both the printed
 * feedback and what the command left behind. On the server side that is the DisguiseEntry held by
 * DisguiseManager; on the client side it is the copy in ClientDisguiseStore, keyed by entity id.
 * The zombie and cow fields are the server-side entities, fetched again after each TestGame.fresh,
 * which clears all disguises first. Failing forms must print an Error line and leave any earlier
 * disguise in place.
 */
package net.sylario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.sylario.disguise.ClientDisguiseStore;
import net.sylario.disguise.DisguiseEntry;
import net.sylario.disguise.DisguiseManager;

/** Every form of /disguise, typed as the player, down to what the client store received. */
class DisguiseCommandTest {

    /**
     * The server-side singleton; entries are found by entity or by UUID, while the client store
     * uses the numeric entity id.
     */
    private final DisguiseManager manager = DisguiseManager.getInstance();
    private final ClientDisguiseStore store = ClientDisguiseStore.getInstance();
    private Entity zombie;
    private Entity cow;

    @BeforeEach
    void freshGame() {
        TestGame.fresh();
        zombie = TestGame.server(EntityTypes.ZOMBIE);
        cow = TestGame.server(EntityTypes.COW);
    }

    /**
     * orElseThrow fails the test when the entity has no disguise, so each use of this helper also
     * asserts that one exists.
     */
    private DisguiseEntry entry(Entity entity) {
        return manager.getDisguise(entity).orElseThrow();
    }

    @Test
    void mobDisguisesEveryTargetAndReachesTheClient() {
        // @e matches all four entities of the fresh world, the player included, and the feedback
        // counts them.
        assertEquals("Disguised 4 entities as minecraft:pig", TestGame.run("/disguise @e mob minecraft:pig"));
        // Every entity must carry MOB mode on the server and the pig type in the client store
        // under its id.
        for (Entity e : TestGame.game.server.overworld().getAllEntities()) {
            assertEquals(DisguiseEntry.Mode.MOB, entry(e).getMode());
            assertEquals(EntityTypes.PIG, store.getDisguise(e.getId()).orElseThrow());
        }
    }

    @Test
    void targetsBySelfNameAndUuid() {
        // Three ways to pick a target: @s, the player's name Alex, and the zombie's UUID as a
        // string.
        TestGame.run("/disguise @s mob minecraft:cow");
        TestGame.run("/disguise Alex option baby true");
        TestGame.run("/disguise " + zombie.getUUID() + " mob minecraft:bee");
        assertTrue(entry(TestGame.game.player).isBaby());
        assertEquals(EntityTypes.BEE, entry(zombie).getDisguiseType());
        assertTrue(TestGame.run("/disguise Nobody remove").startsWith("Error: No entity was found"));
    }

    @Test
    void playerResolvesThroughServicesWithCacheAndRefresh() {
        // Names resolve to one cached profile regardless of case: notch for the cow gives the very
        // same object as Notch for the zombie.
        TestGame.run("/disguise @e[type=minecraft:zombie] player Notch");
        TestGame.run("/disguise @e[type=minecraft:cow] player notch");
        assertSame(entry(zombie).getResolvedProfile(), entry(cow).getResolvedProfile());
        assertTrue(store.isPlayerDisguiseMode(zombie.getId()));
        assertEquals("Notch", store.getPlayerProfile(zombie.getId()).name());

        // Refresh fetches the profile again: the result is a new object but equal to the cached
        // one.
        var cached = entry(zombie).getResolvedProfile();
        assertEquals("Refreshed the disguise of 1 entity", TestGame.run("/disguise @e[type=minecraft:zombie] refresh"));
        assertNotSame(cached, entry(zombie).getResolvedProfile());
        assertEquals(cached, entry(zombie).getResolvedProfile());
    }

    @Test
    void unresolvableNameAndUnknownIdsFailAndChangeNothing() {
        TestGame.run("/disguise @e[type=minecraft:zombie] mob minecraft:pig");
        // An id with no namespace gets minecraft: in front (dragon becomes minecraft:dragon), and
        // each failure leaves the pig disguise on both sides.
        assertEquals("Error: Could not resolve player ab", TestGame.run("/disguise @e[type=minecraft:zombie] player ab"));
        assertEquals("Error: Unknown entity type: minecraft:dragon", TestGame.run("/disguise @e[type=minecraft:zombie] mob dragon"));
        assertEquals("Error: Unknown block: minecraft:nope", TestGame.run("/disguise @e[type=minecraft:zombie] block nope"));
        assertEquals("Error: Unknown item: minecraft:nope", TestGame.run("/disguise @e[type=minecraft:zombie] item nope"));
        assertEquals(EntityTypes.PIG, entry(zombie).getDisguiseType());
        assertEquals(EntityTypes.PIG, store.getDisguise(zombie.getId()).orElseThrow());
    }

    @Test
    void blockAndItemDisguises() {
        TestGame.run("/disguise @e[type=minecraft:zombie] block minecraft:stone");
        TestGame.run("/disguise @e[type=minecraft:cow] item diamond");
        // The item id diamond is stored as minecraft:diamond.
        assertEquals("minecraft:stone", entry(zombie).getBlockId());
        assertEquals("minecraft:diamond", entry(cow).getItemId());
        // A block disguise counts as disguised in the store but has no entity type, so getDisguise
        // is empty.
        assertTrue(store.isDisguised(zombie.getId()) && store.getDisguise(zombie.getId()).isEmpty());
    }

    @Test
    void everyOptionReachesTheEntryAndTheClient() {
        TestGame.run("/disguise @e[type=minecraft:zombie] player Notch");
        // Each boolean option prints its own feedback line, with the count of one entity in the
        // singular.
        for (String flag : List.of("baby", "glowing", "burning", "invisible", "grid", "cape", "ears", "slim", "upsidedown")) {
            assertEquals("Set " + flag + " to true on 1 entity", TestGame.run("/disguise @e[type=minecraft:zombie] option " + flag + " true"));
        }
        TestGame.run("/disguise @e[type=minecraft:zombie] option name Big Bob");
        TestGame.run("/disguise @e[type=minecraft:zombie] option capeid minecraft:capes/migrator");
        TestGame.run("/disguise @e[type=minecraft:zombie] option animation sit");
        TestGame.run("/disguise @e[type=minecraft:zombie] option size 2.5");
        DisguiseEntry e = entry(zombie);
        // With every boolean option on, both packed values come to 0x1F, the five low bits set.
        assertEquals(0x1F, e.packFlags());
        assertEquals(0x1F, e.packPlayerFlags());
        // The client's mob options also carry the custom name and the size, here 2.5.
        assertEquals(new ClientDisguiseStore.MobOptions(true, true, true, true, true, "Big Bob", 2.5f), store.getMobOptions(zombie.getId()));
        assertEquals(new ClientDisguiseStore.PlayerOptions(true, true, true, true, true), store.getPlayerOptions(zombie.getId()));
        assertEquals("minecraft:capes/migrator", store.getPlayerCapeId(zombie.getId()));
        assertEquals("sit", store.getAnimation(zombie.getId()));
        // The glowing option also sets the glowing tag on the server entity itself.
        assertTrue(zombie.hasGlowingTag());

        TestGame.run("/disguise @e[type=minecraft:cow] mob minecraft:sheep");
        TestGame.run("/disguise @e[type=minecraft:cow] option variant black");
        // A size of -2 is not kept: the store still reports 1.0.
        TestGame.run("/disguise @e[type=minecraft:cow] option size -2");
        assertEquals("black", store.getVariant(cow.getId()));
        assertEquals(1.0f, store.getDisguiseSize(cow.getId()));
    }

    @Test
    void optionOrRefreshWithoutDisguiseFails() {
        // The error names the entity by its type name, zombie, and refresh fails the same way as
        // option.
        assertEquals("Error: zombie has no disguise", TestGame.run("/disguise @e[type=minecraft:zombie] option baby true"));
        assertEquals("Error: zombie has no disguise", TestGame.run("/disguise @e[type=minecraft:zombie] refresh"));
        TestGame.run("/disguise @e[type=minecraft:cow] mob minecraft:pig");
        // @e also hits undisguised entities, so the whole command fails and the cow, which is
        // disguised, does not get the baby flag either.
        assertTrue(TestGame.run("/disguise @e option baby true").startsWith("Error:"));
        assertFalse(entry(cow).isBaby());
    }

    @Test
    void removeClearAndCleanup() {
        TestGame.run("/disguise @e[type=minecraft:zombie] mob minecraft:pig");
        TestGame.run("/disguise @e[type=minecraft:zombie] option glowing true");
        assertEquals("Removed the disguise of 1 entity", TestGame.run("/disguise @e[type=minecraft:zombie] remove"));
        // Removing clears the server entry, the client copy and the glowing tag that the option
        // had set.
        assertFalse(manager.isDisguised(zombie.getUUID()) || store.isDisguised(zombie.getId()) || zombie.hasGlowingTag());

        TestGame.run("/disguise @e mob minecraft:pig");
        // Clear reports all four disguises and empties both sides.
        assertEquals("Cleared 4 disguise(s)", TestGame.run("/disguise clear"));
        assertTrue(manager.getAllDisguises().isEmpty());
        assertFalse(store.isDisguised(cow.getId()));

        // Steve is placed in the second level the server lists, so he is outside the overworld
        // that TestGame.server searches.
        ServerLevel nether = ((List<ServerLevel>) TestGame.game.server.getAllLevels()).get(1);
        ServerPlayer steve = new ServerPlayer(nether, new GameProfile(UUID.randomUUID(), "Steve"));
        nether.addFreshEntity(steve);
        Entity parrot = TestGame.server(EntityTypes.PARROT);
        TestGame.run("/disguise @e mob minecraft:pig");
        // The cow is discarded, while the parrot is only marked as unloaded to its chunk; cleanup
        // must tell these two cases apart.
        cow.discard();
        parrot.setRemoved(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        // Only the discarded cow counts as missing, so cleanup removes one disguise.
        assertEquals("Cleaned up 1 disguise(s) of missing entities", TestGame.run("/disguise cleanup"));
        assertFalse(manager.isDisguised(cow.getUUID()));
        assertTrue(manager.isDisguised(zombie.getUUID()));
        assertTrue(manager.isDisguised(steve.getUUID()), "an entity in another dimension keeps its disguise");
        assertTrue(manager.isDisguised(parrot.getUUID()), "an entity in an unloaded chunk keeps its disguise");
        TestGame.run("/disguise clear");
        assertFalse(store.isDisguised(steve.getId()), "clear tells the players of every level");
        // Discarding Steve keeps him out of the shared game that later tests reuse.
        steve.discard();
    }

    @Test
    void withoutPermissionLevelTwoThereIsNoDisguiseCommand() {
        List<String> feedback = new ArrayList<>();
        // A source at permission level 0 whose feedback goes into the list instead of the shared
        // output.
        CommandSourceStack unpermitted = new CommandSourceStack(TestGame.game.player, TestGame.game.player.level(), 0, feedback::add);
        TestGame.game.server.getCommands().performPrefixedCommand(unpermitted, "/disguise @e mob minecraft:pig");
        // The command is not registered for this source, so the dispatcher reports the input as
        // unknown and nothing is disguised.
        assertTrue(feedback.get(0).startsWith("Error: Unknown or incomplete command"), feedback.toString());
        assertFalse(manager.isDisguised(zombie.getUUID()));
    }
}
