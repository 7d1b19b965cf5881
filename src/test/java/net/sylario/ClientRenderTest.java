/*
 * Runs /disguise commands through the shared TestGame and checks what the client draws: the render
 * line of the targeted zombie, or of the player carrying a parrot. It also checks the fake
 * entities and per-entity flags held in the client store. Each test starts from TestGame.fresh,
 * which clears every disguise, and then fetches the zombie and parrot again from the client level
 * by their server-side ids. The zombie helper runs one command on every zombie and returns that
 * zombie's render text, so each test reads as a chain of commands and what each one changed.
 */
package net.sylario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.cubemob.AbstractCubeMob;
import net.sylario.disguise.ClientDisguiseStore;
import net.sylario.mixin.client.WalkAnimationStateAccessor;
import net.sylario.player.DisguiseRenderHandler;

/** What the client's render pass produces for disguised entities, through the mod's mixins. */
class ClientRenderTest {

    /**
     * A singleton shared by every test; fresh() empties it through "/disguise clear", not by
     * replacing this instance.
     */
    private final ClientDisguiseStore store = ClientDisguiseStore.getInstance();
    private Entity zombie;
    private Entity parrot;

    @BeforeEach
    void freshGame() {
        TestGame.fresh();
        // TestGame.server returns the first live zombie in the overworld, and its id finds the
        // client-side copy, which is the entity that render and the fake lookups need.
        zombie = TestGame.game.client.level.getEntity(TestGame.server(EntityTypes.ZOMBIE).getId());
        parrot = TestGame.game.client.level.getEntity(TestGame.server(EntityTypes.PARROT).getId());
    }

    /**
     * The type selector hits every zombie, but only the one in the field is rendered, and only
     * after the command has run.
     */
    private String zombie(String command) {
        TestGame.run("/disguise @e[type=minecraft:zombie] " + command);
        return TestGame.render(zombie);
    }

    @Test
    void mobRendersAsOneReusedFakeThatFollowsTheEntity() {
        assertTrue(zombie("mob minecraft:pig").startsWith("minecraft:pig at "));
        // The fake is kept here and compared by identity after the zombie moves, so the render
        // must reuse it rather than build a new one each time.
        Entity fake = store.getOrCreateFakeEntity(zombie);
        zombie.setPos(5, 70, 1);
        zombie.setYRot(90f);
        ((WalkAnimationStateAccessor) ((LivingEntity) zombie).walkAnimation).sylario_setSpeed(0.7f);
        assertTrue(TestGame.render(zombie).startsWith("minecraft:pig at 5.0,70.0,1.0"));
        assertSame(fake, store.getOrCreateFakeEntity(zombie));
        assertEquals(90f, fake.getYRot());
        assertEquals(0.7f, ((WalkAnimationStateAccessor) ((LivingEntity) fake).walkAnimation).sylario_getSpeed());

        // A different disguise type gives a different fake; the squid's yaw stays at 0 even after
        // the zombie turns to 45.
        zombie("mob minecraft:squid");
        Entity squid = store.getOrCreateFakeEntity(zombie);
        zombie.setYRot(45f);
        TestGame.render(zombie);
        assertEquals(0f, squid.getYRot(), "procedural mobs keep their own rotations");

        // Removing the disguise brings back the zombie's own render line.
        assertTrue(zombie("remove").startsWith("minecraft:zombie"));
    }

    @Test
    void playerRendersAsTheProfileWithItsOptions() {
        // With no options yet, Notch renders with the SLIM model and a hidden cape; each later
        // option changes one field of the same line.
        String plain = zombie("player Notch");
        assertTrue(plain.contains("name=\"Notch\"") && plain.contains("profile=Notch model=SLIM") && plain.contains("cape=hidden"), plain);
        assertTrue(zombie("option slim false").contains("model=WIDE"));
        assertTrue(zombie("option cape true").contains("cape=shown(no texture)"));
        assertTrue(zombie("option cape false").contains("cape=hidden"));
        // The capeid path is drawn from minecraft:textures/capes/migrator.png, with textures/ put
        // in front of the path and .png added after it.
        assertTrue(zombie("option capeid minecraft:capes/migrator").contains("cape=minecraft:textures/capes/migrator.png"));
        assertTrue(zombie("option ears true").endsWith(" ears"));
        assertTrue(zombie("option name Big Bob").contains("name=\"Big Bob\""));
        // With upsidedown on, the shown name reads Notch again, though Big Bob was set one line
        // earlier.
        String upsideDown = zombie("option upsidedown true");
        assertTrue(upsideDown.contains("upside-down") && upsideDown.contains("name=\"Notch\""), upsideDown);
    }

    @Test
    void blockItemAndGrid() {
        // Example of grid snapping: x 3.7 becomes 3.5 and z -0.3 becomes -0.5, the centre of the
        // block column each lies in, while y 64.2 drops to 64.0.
        zombie.setPos(3.7, 64.2, -0.3);
        assertTrue(zombie("block minecraft:stone").startsWith("minecraft:falling_block at 3.7,64.2,-0.3"));
        // The block id is added at the end of the falling_block line.
        assertTrue(TestGame.render(zombie).endsWith("block=minecraft:stone"));
        assertTrue(zombie("option grid true").startsWith("minecraft:falling_block at 3.5,64.0,-0.5"));
        assertTrue(zombie("item minecraft:apple").endsWith("item=1 minecraft:apple"));
    }

    @Test
    void optionsShowOnTheFakesState() {
        zombie("mob minecraft:pig");
        // A size option shows on the fake's state as its scale, here 2 as scale=2.0.
        assertTrue(zombie("option size 2").contains("scale=2.0"));
        for (String flag : new String[] {"baby", "burning", "invisible"}) {
            assertTrue(zombie("option " + flag + " true").contains(flag), flag);
        }
        assertTrue(zombie("option name Bob").contains("name=\"Bob\""));
        assertTrue(zombie("option animation sleep").contains("pose=SLEEPING"));
        // Glowing shows as a white outline, yet the fake's own glowing flag stays off; the client
        // still reports that the fake should appear glowing.
        assertTrue(zombie("option glowing true").contains("outline=#ffffffff"));
        assertTrue(store.getOrCreateFakeEntity(zombie).level() != null && !store.getOrCreateFakeEntity(zombie).isCurrentlyGlowing());
        assertTrue(TestGame.game.client.shouldEntityAppearGlowing(store.getOrCreateFakeEntity(zombie)));

        zombie("mob minecraft:slime");
        zombie("option size 3");
        // For a slime, size 3 becomes the cube mob's own size rather than only a render scale.
        assertEquals(3, ((AbstractCubeMob) store.getOrCreateFakeEntity(zombie)).getSize());
        assertTrue(zombie("option animation crouch").contains("pose=STANDING"), "slimes keep their own animation");

        zombie("mob minecraft:piglin");
        assertTrue(zombie("option baby true").contains("baby"), "a piglin is no AgeableMob but has setBaby");
    }

    @Test
    void animationsThatSetTheFakesDataShowOnItsState() {
        // Each animation sets data on the fake that its state then shows: charged and inflate on a
        // creeper, and dance as dancing on a piglin but as celebrating on a pillager.
        zombie("mob minecraft:creeper");
        assertTrue(zombie("option animation charged").contains("powered"));
        assertTrue(zombie("option animation inflate").contains("swelling"));
        zombie("mob minecraft:piglin");
        assertTrue(zombie("option animation dance").contains("dancing"));
        zombie("mob minecraft:pillager");
        assertTrue(zombie("option animation dance").contains("celebrating"));
    }

    @Test
    void leavingTheWorldForgetsEveryDisguise() {
        zombie("mob minecraft:pig");
        // Fires the client's disconnect event directly; its handler must empty the store, so the
        // zombie renders as itself again.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), TestGame.game.client);
        assertFalse(store.isDisguised(zombie.getId()));
        assertTrue(TestGame.render(zombie).startsWith("minecraft:zombie"));
    }

    @Test
    void disguisedParrotOnTheShoulderRendersAsItsDisguise() {
        // The shoulder line is a typed command of the start that seats the parrot, by id, on the
        // player's left shoulder or takes it off; the player's render line then names the parrot's
        // disguise.
        TestGame.run("/disguise @e[type=minecraft:parrot] mob minecraft:pig");
        Entity player = TestGame.game.client.level.getEntity(TestGame.game.player.getId());
        TestGame.run("shoulder " + parrot.getId() + " left");
        assertTrue(TestGame.render(player).contains("| left shoulder: minecraft:pig"), TestGame.render(player));
        TestGame.run("shoulder " + parrot.getId() + " off");
        assertFalse(TestGame.render(player).contains("shoulder"));
        // The parrot is fetched again by type on the server instead of reusing the field, so the
        // check covers whichever live parrot came back.
        Entity back = TestGame.game.client.level.getEntity(TestGame.server(EntityTypes.PARROT).getId());
        assertTrue(TestGame.render(back).startsWith("minecraft:pig"));
    }

    @Test
    void renderRules() {
        int id = zombie.getId();
        zombie("mob minecraft:pig");
        zombie("option grid true");
        assertFalse(store.isGridEnabled(id), "a mob snaps to the grid only as a wall decoration");
        // An item frame is a wall decoration, so grid stays on for it, while switching to a block
        // turns grid off until it is set again.
        zombie("mob minecraft:item_frame");
        zombie("option grid true");
        assertTrue(store.isGridEnabled(id));
        zombie("block minecraft:dirt");
        assertFalse(store.isGridEnabled(id));
        zombie("option grid true");
        assertTrue(store.isGridEnabled(id));

        // Only some types keep their own client animations: a bat does, a pig does not, and null
        // gives false rather than an exception.
        assertTrue(ClientDisguiseStore.keepsProceduralClientAnimations(EntityTypes.BAT));
        assertFalse(ClientDisguiseStore.keepsProceduralClientAnimations(EntityTypes.PIG));
        assertFalse(ClientDisguiseStore.keepsProceduralClientAnimations(null));

        GameProfile grumm = new GameProfile(UUID.randomUUID(), "Grumm");
        // The five flags are all false, yet the name grumm alone makes the profile render
        // upside-down.
        DisguiseRenderHandler.applyFromPlayerDisguise(grumm, null, new ClientDisguiseStore.MobOptions(false, false, false, false, false, "grumm", 1f));
        assertTrue(DisguiseRenderHandler.get(grumm.id()).isUpsideDown());

        // Notch's model is SLIM by default, and a cape option must not reset it.
        assertTrue(zombie("player Notch").contains("model=SLIM"));
        assertTrue(zombie("option cape true").contains("model=SLIM"), "the model changes only when set explicitly");
    }
}
