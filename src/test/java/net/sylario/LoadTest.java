/*
 * Boots the shared game and checks how the mod is wired in. The server dispatcher must have a
 * disguise command node, and each of five clientbound payload ids under the mod id must have a
 * registered type and a global client receiver. Every mixin target must load and apply, and the
 * mod's metadata version must read back. The isAssignableFrom checks pass only when each accessor
 * or invoker interface has been mixed into its target class.
 */
package net.sylario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.entity.ClientAvatarState;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.WalkAnimationState;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.sylario.mixin.client.AbstractClientPlayerAccessor;
import net.sylario.mixin.client.ClientAvatarStateAccessor;
import net.sylario.mixin.client.EntityFluidStateInvoker;
import net.sylario.mixin.client.FallingBlockEntityAccessor;
import net.sylario.mixin.client.LivingEntityAiStepInvoker;
import net.sylario.mixin.client.WalkAnimationStateAccessor;

/** The mod loads as Fabric loads it: fabric.mod.json, every mixin applied, both entrypoints registered. */
class LoadTest {

    @Test
    void entrypointsRegisterTheCommandAndPayloadsAndEveryMixinApplies() {
        TestGame.fresh();
        // getChild returns null when no node named disguise exists, so this fails if the command
        // registration did not run.
        assertNotNull(TestGame.game.server.getCommands().getDispatcher().getRoot().getChild("disguise"));
        Set<String> payloads = Set.of("apply_disguise", "apply_player_disguise", "apply_block_disguise",
                "apply_item_disguise", "remove_disguise");
        for (String path : payloads) {
            // Every id is built under SylaRio.MOD_ID, so changing the mod id changes all five.
            Identifier id = Identifier.fromNamespaceAndPath(SylaRio.MOD_ID, path);
            assertNotNull(PayloadTypeRegistry.clientboundPlay().get(id), path);
            // Besides the payload type, the client must hold a global receiver for the same id.
            assertTrue(ClientPlayNetworking.getGlobalReceivers().contains(id), path);
        }
        // Loads every target and applies every mixin; a target that does not match fails (defaultRequire 1).
        MixinEnvironment.getCurrentEnvironment().audit();
        assertTrue(AbstractClientPlayerAccessor.class.isAssignableFrom(AbstractClientPlayer.class));
        assertTrue(ClientAvatarStateAccessor.class.isAssignableFrom(ClientAvatarState.class));
        assertTrue(EntityFluidStateInvoker.class.isAssignableFrom(Entity.class));
        assertTrue(FallingBlockEntityAccessor.class.isAssignableFrom(FallingBlockEntity.class));
        assertTrue(LivingEntityAiStepInvoker.class.isAssignableFrom(LivingEntity.class));
        assertTrue(WalkAnimationStateAccessor.class.isAssignableFrom(WalkAnimationState.class));
        // Looks up the container with id sylario through Fabric Loader; orElseThrow fails the test
        // if no mod by that id loaded.
        assertEquals("1.0.0", FabricLoader.getInstance().getModContainer("sylario")
                .orElseThrow().getMetadata().getVersion().getFriendlyString());
    }
}
