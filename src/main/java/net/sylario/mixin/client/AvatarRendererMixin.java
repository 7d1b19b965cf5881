/*
 * After vanilla extraction, patches the avatar render state when the player being drawn stands for
 * a real entity in player-disguise mode. First the render handler takes the disguised profile's
 * options and its upside-down flag is copied. Then the store's cape visibility, explicit arm
 * model, custom cape texture, extra ears, custom name tag and either a named animation or the real
 * entity's pose are applied. Every value is read from ClientDisguiseStore, keyed by the real id
 * from resolveRealId.
 */
package net.sylario.mixin.client;

import com.mojang.authlib.GameProfile;

import java.util.Optional;

import net.sylario.disguise.ClientDisguiseStore;
import net.sylario.disguise.DisguiseAnimRenderState;
import net.sylario.player.DisguiseRenderHandler;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public class AvatarRendererMixin {

    /**
     * Extra ears are allowed only when the state has a skin whose body texture reports a path; a
     * null anywhere on the way, or a throw while reading the path, gives false.
     */
    private static boolean canApplyDeadmau5Ears(AvatarRenderState state) {
        if (state == null) {
            return false;
        }
        PlayerSkin skin = state.skin;
        if (skin == null) {
            return false;
        }
        ClientAsset.Texture body = skin.body();
        if (body == null) {
            return false;
        }
        try {
            return body.texturePath() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Turns an id into a texture file path within the same namespace: ns:capes/a becomes
     * ns:textures/capes/a.png, ns:textures/a becomes ns:textures/a.png, and ns:textures/a.png is
     * returned unchanged.
     */
    private static Identifier toTexturePath(Identifier id) {
        String p = id.getPath();
        if (p.startsWith("textures/")) {
            return p.endsWith(".png") ? id : Identifier.fromNamespaceAndPath(id.getNamespace(), p + ".png");
        }
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/" + p + ".png");
    }

    /**
     * Runs at TAIL, so vanilla has already filled the state and every write below overrides it.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;" +
            "Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V", at = @At("TAIL"))
    private void sylario_patchAvatarExtract(Avatar entity, AvatarRenderState state, float tickDelta, CallbackInfo ci) {
        if (entity instanceof AbstractClientPlayer acp) {
            ClientDisguiseStore store = ClientDisguiseStore.getInstance();
            int rid = resolveRealId(store, acp);
            if (rid >= 0 && store.isPlayerDisguiseMode(rid)) {
                GameProfile profile = store.getPlayerProfile(rid);
                if (profile != null) {
                    ClientDisguiseStore.PlayerOptions po = store.getPlayerOptions(rid);
                    ClientDisguiseStore.MobOptions mo = store.getMobOptions(rid);
                    // The handler must take the profile and options before it is looked up by
                    // profile id and its upside-down flag is read.
                    DisguiseRenderHandler.applyFromPlayerDisguise(profile, po, mo);
                    DisguiseRenderHandler ph = DisguiseRenderHandler.get(profile.id());
                    state.isUpsideDown = ph.isUpsideDown();
                }
            }
            // The same mode check again: this block runs even when no profile is stored, while the
            // block above needs one.
            if (rid >= 0 && store.isPlayerDisguiseMode(rid)) {
                ClientDisguiseStore.PlayerOptions o = store.getPlayerOptions(rid);
                ClientDisguiseStore.MobOptions m = store.getMobOptions(rid);
                if (o != null) {
                    // Cape visibility follows the option, but a custom cape that parses below
                    // forces it back on.
                    state.showCape = o.showCape();
                    PlayerSkin skin = state.skin;
                    // The arm model is forced only when the slim choice was explicit; otherwise
                    // the skin keeps its own model.
                    if (skin != null && o.slimExplicit()) {
                        PlayerModelType desired = o.slimModel() ? PlayerModelType.SLIM : PlayerModelType.WIDE;
                        if (skin.model() != desired) {
                            state.skin = skin.with(PlayerSkin.Patch.create(
                                    Optional.empty(), Optional.empty(), Optional.empty(), Optional.of(desired)));
                        }
                    }
                    String capeId = store.getPlayerCapeId(rid);
                    if (state.skin != null && capeId != null && !capeId.isEmpty()) {
                        // An id that fails to parse is skipped, which leaves the skin's cape and
                        // the showCape option as they were.
                        Identifier parsed = Identifier.tryParse(capeId);
                        if (parsed != null) {
                            ClientAsset.ResourceTexture capeTex =
                                    new ClientAsset.ResourceTexture(parsed, toTexturePath(parsed));
                            state.skin = state.skin.with(PlayerSkin.Patch.create(
                                    Optional.empty(), Optional.of(capeTex), Optional.empty(), Optional.empty()));
                            state.showCape = true;
                        }
                    }
                }
                GameProfile disguisedProfile = store.getPlayerProfile(rid);
                if (disguisedProfile != null) {
                    DisguiseRenderHandler phEar = DisguiseRenderHandler.get(disguisedProfile.id());
                    // When the handler reports ears, the flag becomes the result of the
                    // body-texture check; when it does not, the vanilla value stays.
                    if (phEar.getHasEars()) {
                        state.showExtraEars = canApplyDeadmau5Ears(state);
                    }
                }
                if (m != null && m.customName() != null && !m.customName().isEmpty()) {
                    // A non-empty custom name replaces the name tag unless the disguise is upside
                    // down; with no player options the name still applies.
                    if (o == null || !o.upsideDown()) {
                        state.nameTag = Component.literal(m.customName());
                    }
                }
                // A named animation takes priority; the real entity's pose is copied below only
                // when no animation is set.
                String anim = store.getAnimation(rid);
                if (anim != null && !anim.isEmpty()) {
                    DisguiseAnimRenderState.applyToAvatar(state, anim);
                }
                if (anim == null || anim.isEmpty()) {
                    Pose pose = entity.getPose();
                    if (pose != null) {
                        state.pose = pose;
                        // Each special pose also sets the state its vanilla animation reads: the
                        // spin-attack flag, a full swim amount, or a death time raised to at least
                        // 20.
                        if (pose == Pose.SPIN_ATTACK) {
                            state.isAutoSpinAttack = true;
                        } else if (pose == Pose.SWIMMING) {
                            state.isVisuallySwimming = true;
                            state.swimAmount = 1f;
                        } else if (pose == Pose.DYING) {
                            state.deathTime = Math.max(state.deathTime, 20f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the fake-entity map first, then the thread-local id set by the dispatcher mixin,
     * and otherwise returns -1.
     */
    private static int resolveRealId(ClientDisguiseStore store, AbstractClientPlayer fake) {
        int r = store.getRealEntityIdForFake(fake);
        if (r >= 0) {
            return r;
        }
        Integer t = ClientDisguiseStore.RENDERING_FOR_ENTITY_ID.get();
        return t != null ? t : -1;
    }
}
