/*
 * Keeps the client's record of which entity ids are disguised and as what: a mob type, a player
 * profile, a block or an item. Each id's data sits in parallel concurrent maps, and the id's entry
 * in the mode map decides which of them count. Each apply method clears the other modes' data and
 * drops the cached fake entity, so the next `getOrCreateFakeEntity` call rebuilds it from the
 * current maps. At render time `syncTransform` copies position, rotation and animation from the
 * real entity onto the fake, and `tickFakeMobClientAiStepIfDue` runs the fake's own client step
 * once per tick. A separate path queues parrots that leave a disguised mob, binds them to a nearby
 * player's shoulder in `tickShoulderBindings`, and draws the disguised mob there in
 * `tryRenderShoulderDisguisedMob`.
 */
package net.sylario.disguise;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.sylario.mixin.client.AbstractClientPlayerAccessor;
import net.sylario.mixin.client.ClientAvatarStateAccessor;
import net.sylario.mixin.client.EntityFluidStateInvoker;
import net.sylario.mixin.client.FallingBlockEntityAccessor;
import net.sylario.mixin.client.LivingEntityAiStepInvoker;
import net.sylario.mixin.client.WalkAnimationStateAccessor;
import net.sylario.player.DisguiseRenderHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientAvatarState;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.WalkAnimationState;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.cubemob.AbstractCubeMob;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side store : gère quatre modes de déguisement (mob, joueur, bloc, item).
 * Les Entity fantômes sont créées localement et rendues à la place de l'entité réelle.
 * <p>
 * {@link #tickFakeMobClientAiStepIfDue} exécute au plus un {@code aiStep} client par valeur de tick et par clé.
 */
public class ClientDisguiseStore {

    /**
     * Types whose fake keeps its own rotation and walk animation instead of copying the real
     * entity's, so their client-side motion stays visible. `syncTransform` reads this set. So does
     * the "sit"/"crouch" mapping, which keeps these types standing.
     */
    private static final Set<EntityType<?>> MOB_TYPES_WITH_PROCEDURAL_CLIENT_ANIM = Set.of(
            EntityTypes.SQUID, EntityTypes.GLOW_SQUID, EntityTypes.GHAST, EntityTypes.PHANTOM,
            EntityTypes.GUARDIAN, EntityTypes.ELDER_GUARDIAN,
            EntityTypes.BAT, EntityTypes.SLIME, EntityTypes.MAGMA_CUBE, EntityTypes.SULFUR_CUBE,
            EntityTypes.DOLPHIN, EntityTypes.COD, EntityTypes.SALMON,
            EntityTypes.PUFFERFISH, EntityTypes.TROPICAL_FISH,
            EntityTypes.SILVERFISH, EntityTypes.ENDERMITE,
            EntityTypes.BLAZE, EntityTypes.VEX,
            EntityTypes.ALLAY, EntityTypes.BEE, EntityTypes.TADPOLE,
            EntityTypes.AXOLOTL, EntityTypes.FROG,
            EntityTypes.WARDEN, EntityTypes.ENDER_DRAGON, EntityTypes.WITHER,
            EntityTypes.SNIFFER, EntityTypes.CAMEL, EntityTypes.HAPPY_GHAST);

    /**
     * The null check comes first because the immutable set from `Set.of` throws
     * NullPointerException on `contains(null)`, so a null type returns false instead of throwing.
     */
    public static boolean keepsProceduralClientAnimations(EntityType<?> disguiseType) {
        return disguiseType != null && MOB_TYPES_WITH_PROCEDURAL_CLIENT_ANIM.contains(disguiseType);
    }

    /**
     * Created eagerly; `tickClientCubeMobVisual` is static and reaches the squish-tracking map
     * through this instance.
     */
    private static final ClientDisguiseStore INSTANCE = new ClientDisguiseStore();

    /** Id de l'entité source dont le fantôme est en cours de rendu sur l'épaule. */
    public static final ThreadLocal<Integer> RENDERING_FOR_ENTITY_ID = new ThreadLocal<>();

    /**
     * Private so that `getInstance` is the only way to reach the shared store.
     */
    private ClientDisguiseStore() {}

    public static ClientDisguiseStore getInstance() { return INSTANCE; }

    // -------------------------------------------------------------------------
    // Modes
    // -------------------------------------------------------------------------

    public enum StoreMode { MOB, PLAYER, BLOCK, ITEM }

    // -------------------------------------------------------------------------
    // Options records
    // -------------------------------------------------------------------------

    public record MobOptions(boolean baby, boolean glowing, boolean burning, boolean invisible, boolean grid,
                             String customName, float size) {
        /**
         * Decodes the option byte bit by bit: 0x01 baby, 0x02 glowing, 0x04 burning, 0x08
         * invisible, 0x10 grid. For example, flags 0x05 gives baby and burning. A null name
         * becomes "", and a size that is zero, negative or NaN becomes 1.0, because `size > 0` is
         * false for all of those.
         */
        MobOptions(byte flags, String name, float size) {
            this((flags & 0x01) != 0, (flags & 0x02) != 0, (flags & 0x04) != 0,
                 (flags & 0x08) != 0, (flags & 0x10) != 0,
                 name == null ? "" : name, size > 0 ? size : 1.0f);
        }
    }

    /**
     * Player-only options, kept next to the `MobOptions` that every mode also stores.
     */
    public record PlayerOptions(boolean showCape, boolean showExtraEars, boolean slimModel, boolean upsideDown,
                                boolean slimExplicit) {
        /**
         * Same bit layout idea as `MobOptions`: 0x01 cape, 0x02 extra ears, 0x04 slim, 0x08 upside
         * down, 0x10 slim set explicitly. For example, 0x09 gives a cape and upside down.
         */
        PlayerOptions(byte flags) {
            this((flags & 0x01) != 0, (flags & 0x02) != 0,
                 (flags & 0x04) != 0, (flags & 0x08) != 0, (flags & 0x10) != 0);
        }
    }

    // -------------------------------------------------------------------------
    // Data
    // -------------------------------------------------------------------------

    private final Map<Integer, StoreMode>        modes          = new ConcurrentHashMap<>();
    /**
     * Every map here is keyed by the real entity id. The mode map decides whether an id is
     * disguised, and the apply methods keep only the current mode's maps filled for that id.
     */
    private final Map<Integer, EntityType<?>>    mobDisguises   = new ConcurrentHashMap<>();
    private final Map<Integer, GameProfile>      playerProfiles = new ConcurrentHashMap<>();
    private final Map<Integer, String>           blockIds       = new ConcurrentHashMap<>();
    private final Map<Integer, String>           itemIds        = new ConcurrentHashMap<>();
    /**
     * Lazily built fake per real id, reused by `getOrCreateFakeEntity` while it still matches the
     * disguise. The fakes live only in this cache.
     */
    private final Map<Integer, Entity>           fakeEntities   = new ConcurrentHashMap<>();
    /** Instances fantômes → id entité réel. */
    private final Map<Entity, Integer> fakeEntityToRealId = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Filled for every mode, not just MOB: size, name, glow, burning, invisibility and grid all
     * come from here.
     */
    private final Map<Integer, MobOptions>       mobOptions     = new ConcurrentHashMap<>();
    private final Map<Integer, PlayerOptions>    playerOptions  = new ConcurrentHashMap<>();
    private final Map<Integer, String>           playerCapeIds  = new ConcurrentHashMap<>();
    /**
     * Only MOB and PLAYER disguises store an animation; BLOCK and ITEM clear it.
     */
    private final Map<Integer, String>           animations     = new ConcurrentHashMap<>();
    private final Map<Integer, String>           variants       = new ConcurrentHashMap<>();
    /**
     * Parrots that left a mob-disguised entity and still wait to be matched to a player's
     * shoulder. The queue is drained in `tickShoulderBindings`.
     */
    private final ConcurrentLinkedQueue<PendingShoulderParrot> pendingShoulderParrots = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by `packShoulderKey` (player id and shoulder side). The value names the disguised
     * source entity and the parrot variant expected on that shoulder.
     */
    private final Map<Long, ShoulderParrotDisguiseBinding> shoulderParrotDisguise = new ConcurrentHashMap<>();

    /**
     * Last `tickClock` value for which each dedupe key ran its client step.
     */
    private final Map<Integer, Integer> fakeMobAiLastAtRealTick = new ConcurrentHashMap<>();
    /** État onGround précédent par clé, pour l'écrasement visuel des cubes mob. */
    private final Map<Integer, Boolean> cubeMobWasOnGround = new ConcurrentHashMap<>();

    /**
     * Guards the read-compare-write on `fakeMobAiLastAtRealTick`, which the concurrent map alone
     * would not make atomic.
     */
    private final Object fakeMobAiStepLock = new Object();

    /**
     * Un seul pas IA client par valeur de {@code tickClock} pour une clé donnée ; les appels répétés sur le même tick
     * sont ignorés.
     */
    public void tickFakeMobClientAiStepIfDue(LivingEntity fake, LivingEntity reference, int dedupeKey, int tickClock,
                                             boolean gridSnap) {
        // Check and record happen under one lock, so two callers with the same key and tick cannot
        // both get through. For example, with key 42 last run at 100, another call at 100 returns
        // early, while a call at 101 (or any other value, lower ones included) proceeds and
        // records 101.
        synchronized (fakeMobAiStepLock) {
            Integer last = fakeMobAiLastAtRealTick.get(dedupeKey);
            if (last != null && last == tickClock) return;
            fakeMobAiLastAtRealTick.put(dedupeKey, tickClock);
        }
        // Placing the fake on the real entity first lets the fluid update and aiStep work from the
        // current position.
        syncTransform(reference, fake, gridSnap);
        // Refreshes the fake's fluid state for its new position. Any failure here is swallowed so
        // that rendering continues.
        try {
            ((EntityFluidStateInvoker) fake).sylario_updateFluidInteraction();
        } catch (Throwable ignored) {
        }
        try {
            // Cube mobs skip aiStep and get only the visual squish and facing update; every other
            // living fake runs its client aiStep through the invoker.
            if (fake instanceof AbstractCubeMob cube) {
                tickClientCubeMobVisual(cube, dedupeKey);
            } else {
                ((LivingEntityAiStepInvoker) fake).sylario_callAiStep();
            }
        } catch (Throwable ignored) {
        }
        // Syncing again puts back the position (and, for non-procedural types, the rotation and
        // walk animation) that aiStep may have moved. Procedural types keep the rotation and walk
        // values aiStep produced.
        syncTransform(reference, fake, gridSnap);
    }

    /**
     * Drives a cube mob's squish and facing by hand, using a per-key remembered on-ground flag for
     * landing and take-off. For example, on a landing tick with squish 0 and target -0.5, squish
     * is eased with the old target, the target becomes -0.5, and it then decays to -0.3 on the
     * same call.
     */
    private static void tickClientCubeMobVisual(AbstractCubeMob cube, int dedupeKey) {
        // Keeps the previous squish so the renderer can interpolate between ticks.
        cube.oSquish = cube.squish;
        // Moves squish halfway toward its target each tick.
        cube.squish += (cube.targetSquish - cube.squish) * 0.5F;
        boolean onGround = cube.onGround();
        Boolean prev = INSTANCE.cubeMobWasOnGround.get(dedupeKey);
        // A key with no entry counts as airborne, so the first tick seen on the ground is treated
        // as a landing.
        boolean wasOnGround = prev != null && prev;
        if (onGround) {
            if (!wasOnGround) {
                // Landing: set a flattening target.
                cube.targetSquish = -0.5F;
            }
        } else if (wasOnGround) {
            // Take-off: set a stretching target.
            cube.targetSquish = 1.0F;
        }
        INSTANCE.cubeMobWasOnGround.put(dedupeKey, onGround);
        // Horizontal movement since the previous position. `xo`/`zo` were set by `syncTransform`,
        // either from the real entity or from the grid cell.
        double dx = cube.getX() - cube.xo;
        double dz = cube.getZ() - cube.zo;
        // Squared length above 1.0E-4 means more than 0.01 blocks of movement. Below that, the
        // cube keeps its current facing.
        if (dx * dx + dz * dz > 1.0E-4D) {
            // Turns the movement vector into a yaw. For example, dx=0 and dz=1 gives an atan2 of
            // 90°, minus 90 gives yaw 0.
            float yaw = (float) Math.toDegrees(Mth.atan2(dz, dx)) - 90.0F;
            cube.setYRot(yaw);
            cube.yHeadRot = yaw;
            cube.yBodyRot = yaw;
            // The previous-tick rotations get the same yaw, so no turn between old and new values
            // is interpolated.
            cube.yRotO = yaw;
            cube.yHeadRotO = yaw;
            cube.yBodyRotO = yaw;
        }
        // Decays the target toward 0 each tick, so a squash or stretch fades. For example, -0.5
        // becomes -0.3, then -0.18.
        cube.targetSquish *= 0.6F;
    }

    // -------------------------------------------------------------------------
    // API publique — application des disguises
    // -------------------------------------------------------------------------

    public void applyMobDisguise(int entityId, EntityType<?> disguiseType,
                                 byte flags, String customName, String animation, String variant, float size) {
        // Removes the render handler's entry for any previous player disguise before this id
        // switches to mob mode.
        GameProfile oldPlayer = playerProfiles.get(entityId);
        if (oldPlayer != null) DisguiseRenderHandler.remove(oldPlayer.id());

        // The mode is written before the per-mode maps. A reader in between finds a missing entry,
        // and `getOrCreateFakeEntity` then yields null instead of failing.
        modes.put(entityId, StoreMode.MOB);
        mobDisguises.put(entityId, disguiseType);
        mobOptions.put(entityId, new MobOptions(flags, customName, size));
        // A null or empty animation removes any stored one, so an earlier animation does not carry
        // over.
        if (animation != null && !animation.isEmpty()) animations.put(entityId, animation);
        else animations.remove(entityId);
        if (variant != null && !variant.isEmpty()) variants.put(entityId, variant);
        else variants.remove(entityId);
        // Clears every other mode's data, so only MOB entries remain for this id.
        playerProfiles.remove(entityId);
        playerOptions.remove(entityId);
        playerCapeIds.remove(entityId);
        blockIds.remove(entityId);
        itemIds.remove(entityId);
        // Throws away the cached fake and its tick and squish state, so the next lookup builds a
        // fresh fake with the new type and options.
        dropFakeEntity(entityId);
    }

    /**
     * `profile` must not be null, because its id is read for the comparison below.
     */
    public void applyPlayerDisguise(int entityId, GameProfile profile, byte flags, byte playerFlags,
                                    String customName, String animation, String capeId, float size) {
        GameProfile prevProfile = playerProfiles.get(entityId);
        // Only a different profile id unregisters the old one. Re-applying the same id keeps it,
        // and `applyFromPlayerDisguise` then updates it.
        if (prevProfile != null && !prevProfile.id().equals(profile.id())) {
            DisguiseRenderHandler.remove(prevProfile.id());
        }

        modes.put(entityId, StoreMode.PLAYER);
        playerProfiles.put(entityId, profile);
        mobOptions.put(entityId, new MobOptions(flags, customName, size));
        playerOptions.put(entityId, new PlayerOptions(playerFlags));
        // Passes the option records just stored, so the render handler and this store see the same
        // values.
        DisguiseRenderHandler.applyFromPlayerDisguise(profile, playerOptions.get(entityId), mobOptions.get(entityId));
        if (capeId != null && !capeId.isEmpty()) playerCapeIds.put(entityId, capeId);
        else playerCapeIds.remove(entityId);
        if (animation != null && !animation.isEmpty()) animations.put(entityId, animation);
        else animations.remove(entityId);
        // Clears mob, block and item data; the cached fake is dropped too, so a new `RemotePlayer`
        // is built on the next lookup.
        mobDisguises.remove(entityId);
        blockIds.remove(entityId);
        itemIds.remove(entityId);
        dropFakeEntity(entityId);
    }

    /**
     * `blockId` must not be null. It is stored as a string and parsed back in
     * `getOrCreateFakeEntity`.
     */
    public void applyBlockDisguise(int entityId, Identifier blockId, byte flags, String customName, float size) {
        GameProfile oldPlayer = playerProfiles.get(entityId);
        if (oldPlayer != null) DisguiseRenderHandler.remove(oldPlayer.id());

        modes.put(entityId, StoreMode.BLOCK);
        // Block and item modes are exclusive, so the item id is cleared right after.
        blockIds.put(entityId, blockId.toString());
        itemIds.remove(entityId);
        mobOptions.put(entityId, new MobOptions(flags, customName, size));
        mobDisguises.remove(entityId);
        playerProfiles.remove(entityId);
        playerOptions.remove(entityId);
        playerCapeIds.remove(entityId);
        // Block fakes never take animations or variants, so both are cleared instead of being left
        // stale.
        animations.remove(entityId);
        variants.remove(entityId);
        dropFakeEntity(entityId);
    }

    /**
     * Mirrors `applyBlockDisguise`, with the item map filled and the block map cleared.
     */
    public void applyItemDisguise(int entityId, Identifier itemId, byte flags, String customName, float size) {
        GameProfile oldPlayer = playerProfiles.get(entityId);
        if (oldPlayer != null) DisguiseRenderHandler.remove(oldPlayer.id());

        modes.put(entityId, StoreMode.ITEM);
        itemIds.put(entityId, itemId.toString());
        blockIds.remove(entityId);
        mobOptions.put(entityId, new MobOptions(flags, customName, size));
        mobDisguises.remove(entityId);
        playerProfiles.remove(entityId);
        playerOptions.remove(entityId);
        playerCapeIds.remove(entityId);
        animations.remove(entityId);
        variants.remove(entityId);
        dropFakeEntity(entityId);
    }

    /** Déguisement mob sans animation ni variant, taille 1. */
    public void applyDisguise(int entityId, EntityType<?> disguiseType, byte flags, String customName) {
        // Empty strings count as absent in `applyMobDisguise`, so any stored animation and variant
        // are cleared.
        applyMobDisguise(entityId, disguiseType, flags, customName, "", "", 1.0f);
    }

    /**
     * Removes every trace of the disguise: the render handler's player registration, all per-id
     * maps, the cached fake, and shoulder bindings whose source is this entity.
     */
    public void removeDisguise(int entityId) {
        GameProfile p = playerProfiles.get(entityId);
        if (p != null) DisguiseRenderHandler.remove(p.id());
        modes.remove(entityId);
        mobDisguises.remove(entityId);
        playerProfiles.remove(entityId);
        blockIds.remove(entityId);
        itemIds.remove(entityId);
        mobOptions.remove(entityId);
        playerOptions.remove(entityId);
        playerCapeIds.remove(entityId);
        animations.remove(entityId);
        variants.remove(entityId);
        dropFakeEntity(entityId);
        // Once these bindings are gone, `tryRenderShoulderDisguisedMob` finds no binding for this
        // source and returns false.
        shoulderParrotDisguise.entrySet().removeIf(e -> e.getValue().sourceEntityId() == entityId);
    }

    /**
     * Called by every apply method and by removal. It drops the fake, its identity link, and the
     * tick-dedupe and squish history kept under this id.
     */
    private void dropFakeEntity(int entityId) {
        Entity old = fakeEntities.remove(entityId);
        // The reverse map compares fakes by reference, because each fake gets the real entity's id
        // and id-based lookups could not tell fakes apart.
        if (old != null) fakeEntityToRealId.remove(old);
        fakeMobAiLastAtRealTick.remove(entityId);
        cubeMobWasOnGround.remove(entityId);
    }

    /**
     * Removes a replaced fake from the reverse map so it no longer resolves to a real id.
     */
    private void unlinkFake(Entity fake) {
        if (fake != null) fakeEntityToRealId.remove(fake);
    }

    /**
     * Gives the fake the real entity's id, so id-based code (such as `avatarState.id` lookups)
     * resolves to the real entity, and records the reverse link. This runs on every lookup, so a
     * reused fake is simply linked again.
     */
    private void linkFakeToReal(Entity fake, int realEntityId) {
        if (fake == null) return;
        fake.setId(realEntityId);
        fakeEntityToRealId.put(fake, realEntityId);
    }

    /** Id entité réel pour un fantôme, ou {@code -1} si inconnu. */
    public int getRealEntityIdForFake(Entity fake) {
        // Returns -1 for null and for any entity that is not a registered fake.
        if (fake == null) return -1;
        Integer id = fakeEntityToRealId.get(fake);
        return id != null ? id : -1;
    }

    // -------------------------------------------------------------------------
    // API publique — getters
    // -------------------------------------------------------------------------

    public MobOptions getMobOptions(int entityId) { return mobOptions.get(entityId); }

    /**
     * Returns 1.0 when the id has no options, meaning no scaling.
     */
    public float getDisguiseSize(int entityId) {
        MobOptions opts = mobOptions.get(entityId);
        return opts != null ? opts.size() : 1.0f;
    }

    /**
     * The presence of a mode entry is the only test of whether an entity is disguised.
     */
    public boolean isDisguised(int entityId) { return modes.containsKey(entityId); }

    public boolean isPlayerDisguiseMode(int entityId) {
        return modes.get(entityId) == StoreMode.PLAYER;
    }

    public GameProfile getPlayerProfile(int entityId) { return playerProfiles.get(entityId); }
    public PlayerOptions getPlayerOptions(int entityId) { return playerOptions.get(entityId); }
    public String getPlayerCapeId(int entityId) { return playerCapeIds.get(entityId); }
    public String getAnimation(int entityId) { return animations.get(entityId); }

    public Optional<EntityType<?>> getDisguise(int entityId) {
        return Optional.ofNullable(mobDisguises.get(entityId));
    }

    // -------------------------------------------------------------------------
    // Gestion de l'entité fantôme
    // -------------------------------------------------------------------------

    /**
     * Retourne l'Entity fantôme pour cette entité réelle, la créant si nécessaire.
     * Retourne null si l'entité n'a pas de disguise active ou si le fantôme ne peut pas être créé.
     */
    public Entity getOrCreateFakeEntity(Entity positionSource) {
        // `positionSource` must not be null; its id becomes the state key.
        return getOrCreateFakeEntity(positionSource.getId(), positionSource);
    }

    /**
     * Même que {@link #getOrCreateFakeEntity(Entity)} mais la clé d'état est {@code id}
     * alors que la position / le monde vient de {@code positionSource}.
     */
    public Entity getOrCreateFakeEntity(int id, Entity positionSource) {
        // The state is keyed by `id`, while the level and starting position come from
        // `positionSource`. Shoulder rendering uses this to build the source entity's fake in the
        // player's level.
        StoreMode mode = modes.get(id);
        if (mode == null) return null;

        Entity existing = fakeEntities.get(id);

        return switch (mode) {
            case MOB -> {
                EntityType<?> disguiseType = mobDisguises.get(id);
                if (disguiseType == null) yield null;

                Entity fake;
                // An existing fake is reused only while its type still equals the disguise type.
                // Otherwise the old one is unlinked and a new one is created.
                if (existing != null && existing.getType() == disguiseType) {
                    fake = existing;
                } else {
                    if (existing != null) unlinkFake(existing);
                    // `EntityType.create` can return null, and then this mode yields no fake.
                    fake = disguiseType.create(positionSource.level(), EntitySpawnReason.LOAD);
                    if (fake == null) yield null;
                    fakeEntities.put(id, fake);
                }
                // Link and options are applied again on every call, so the fake always reflects
                // the current maps even when it is reused.
                linkFakeToReal(fake, id);
                applyMobOpts(fake, mobOptions.get(id));
                applyAnimation(fake, animations.get(id));
                applyVariant(fake, variants.get(id));
                yield fake;
            }

            case PLAYER -> {
                GameProfile profile = playerProfiles.get(id);
                if (profile == null) yield null;

                // `RemotePlayer` needs a `ClientLevel`. If the source's level is not one, the
                // client's current level is used, and with no level there is no fake.
                ClientLevel level = positionSource.level() instanceof ClientLevel cl
                        ? cl : Minecraft.getInstance().level;
                if (level == null) yield null;

                RemotePlayer fake;
                // A cached player fake is reused while its profile id matches; a changed skin
                // under the same id still reuses it.
                if (existing instanceof RemotePlayer rp
                        && profilesMatch(rp.getGameProfile(), profile)) {
                    fake = rp;
                } else {
                    if (existing != null) unlinkFake(existing);
                    fake = new RemotePlayer(level, profile);
                    // Attaches a `PlayerInfo` built from the disguise profile, set through the
                    // accessor interface.
                    PlayerInfo info = new PlayerInfo(profile, false);
                    ((AbstractClientPlayerAccessor) fake).sylario_setPlayerInfo(info);
                    fakeEntities.put(id, fake);
                }
                linkFakeToReal(fake, id);
                applyMobOpts(fake, mobOptions.get(id));
                // Runs after `applyMobOpts` because the upside-down option replaces the custom
                // name that `applyMobOpts` just set.
                applyPlayerOpts(fake, playerOptions.get(id), mobOptions.get(id));
                applyPlayerModelCustomization(fake, playerOptions.get(id));
                applyAnimation(fake, animations.get(id));
                yield fake;
            }

            case BLOCK -> {
                String blockIdStr = blockIds.get(id);
                if (blockIdStr == null) yield null;
                // A malformed stored id yields null from `tryParse`, and an unknown one yields an
                // empty Optional; both end in no fake, without an exception.
                Identifier blockResId = Identifier.tryParse(blockIdStr);
                if (blockResId == null) yield null;
                Optional<Block> blockOpt =
                        BuiltInRegistries.BLOCK.getOptional(blockResId);
                if (blockOpt.isEmpty()) yield null;

                // The fake always shows the block's default state.
                var state = blockOpt.get().defaultBlockState();
                FallingBlockEntity fake;
                // Reuse compares only the block, which is enough because every fake is built from
                // the default state.
                if (existing instanceof FallingBlockEntity fbe
                        && blockStateMatches(fbe, state)) {
                    fake = fbe;
                } else {
                    if (existing != null) unlinkFake(existing);
                    // The block state is set through the accessor after construction.
                    fake = new FallingBlockEntity(EntityTypes.FALLING_BLOCK, positionSource.level());
                    ((FallingBlockEntityAccessor) fake).sylario_setBlockState(state);
                    fakeEntities.put(id, fake);
                }
                linkFakeToReal(fake, id);
                applyMobOpts(fake, mobOptions.get(id));
                yield fake;
            }

            case ITEM -> {
                String itemIdStr = itemIds.get(id);
                if (itemIdStr == null) yield null;
                Identifier itemResId = Identifier.tryParse(itemIdStr);
                if (itemResId == null) yield null;
                Optional<Item> itemOpt = BuiltInRegistries.ITEM.getOptional(itemResId);
                if (itemOpt.isEmpty()) yield null;

                // The displayed stack is always a single item with default components.
                ItemStack stack = new ItemStack(itemOpt.get(), 1);

                ItemEntity fake;
                // Reuse needs the same item and the same components; the stack count does not
                // matter to this comparison.
                if (existing instanceof ItemEntity ie
                        && itemStackMatches(ie, stack)) {
                    fake = ie;
                } else {
                    if (existing != null) unlinkFake(existing);
                    // The item entity starts at the source's position; `syncTransform` moves it
                    // afterwards.
                    fake = new ItemEntity(positionSource.level(),
                            positionSource.getX(), positionSource.getY(), positionSource.getZ(), stack);
                    fakeEntities.put(id, fake);
                }
                linkFakeToReal(fake, id);
                applyMobOpts(fake, mobOptions.get(id));
                yield fake;
            }
        };
    }

    // -------------------------------------------------------------------------
    // Perroquet sur l'épaule + disguise mob
    // -------------------------------------------------------------------------

    public record PendingShoulderParrot(int entityId, Parrot.Variant variant, double x, double y, double z) {}

    /**
     * Records which disguised source entity a parrot on a player's shoulder came from, and which
     * variant it was.
     */
    public record ShoulderParrotDisguiseBinding(int sourceEntityId, Parrot.Variant variant) {}

    /**
     * Only mob disguises other than parrot are queued, since a parrot disguise already looks like
     * the shoulder parrot. The removal position is kept to find nearby players later.
     */
    public void onClientParrotRemoved(int entityId, Parrot.Variant variant, double x, double y, double z) {
        if (!isDisguised(entityId) || modes.get(entityId) != StoreMode.MOB) return;
        EntityType<?> disguiseType = mobDisguises.get(entityId);
        if (disguiseType == null || disguiseType == EntityTypes.PARROT) return;
        pendingShoulderParrots.add(new PendingShoulderParrot(entityId, variant, x, y, z));
    }

    /**
     * Two phases. First, each pending parrot is bound to the first player in the level whose
     * shoulder shows its variant. Then bindings whose player is gone, or whose shoulder no longer
     * shows the bound variant, are pruned.
     */
    public void tickShoulderBindings(ClientLevel level) {
        Iterator<PendingShoulderParrot> it = pendingShoulderParrots.iterator();
        while (it.hasNext()) {
            PendingShoulderParrot pending = it.next();
            // A pending entry that matches no player stays queued and is tried again on later
            // calls.
            for (Player pl : level.players()) {
                if (tryBindPendingShoulder(pending, pl)) {
                    it.remove();
                    break;
                }
            }
        }
        shoulderParrotDisguise.entrySet().removeIf(e -> {
            int playerId = unpackPlayerId(e.getKey());
            boolean left = unpackLeft(e.getKey());
            // `getEntity` returns null for an unloaded id, which prunes the binding.
            Player shoulderPlayer = (Player) level.getEntity(playerId);
            if (shoulderPlayer == null) return true;
            Optional<Parrot.Variant> on = left
                    ? shoulderPlayer.getShoulderParrotLeft()
                    : shoulderPlayer.getShoulderParrotRight();
            return on.isEmpty() || !on.get().equals(e.getValue().variant());
        });
    }

    private boolean tryBindPendingShoulder(PendingShoulderParrot pending, Player pl) {
        // Only players within 16 blocks of where the parrot was removed count. The squared
        // distance is compared against 256 to avoid a square root.
        if (pl.position().distanceToSqr(pending.x(), pending.y(), pending.z()) > 16.0 * 16.0) return false;
        // The left shoulder is checked first, so if both shoulders carry the same variant the left
        // one gets the binding.
        if (pl.getShoulderParrotLeft().isPresent()
                && pl.getShoulderParrotLeft().get().equals(pending.variant())) {
            shoulderParrotDisguise.put(packShoulderKey(pl.getId(), true),
                    new ShoulderParrotDisguiseBinding(pending.entityId(), pending.variant()));
            return true;
        }
        if (pl.getShoulderParrotRight().isPresent()
                && pl.getShoulderParrotRight().get().equals(pending.variant())) {
            shoulderParrotDisguise.put(packShoulderKey(pl.getId(), false),
                    new ShoulderParrotDisguiseBinding(pending.entityId(), pending.variant()));
            return true;
        }
        return false;
    }

    /**
     * Packs the shoulder side into the low bit of a long. For example, player 5 on the left gives
     * (5<<1)|1 = 11, and the right gives 10. The long shift keeps negative ids reversible: -3 on
     * the left gives -5, and -5>>1 = -3.
     */
    private static long packShoulderKey(int playerId, boolean leftShoulder) {
        return ((long) playerId << 1) | (leftShoulder ? 1L : 0L);
    }

    private static int unpackPlayerId(long key) { return (int) (key >> 1); }

    private static boolean unpackLeft(long key) { return (key & 1L) != 0L; }

    /**
     * Returns true only after the disguised mob has been submitted for rendering on this shoulder.
     * It returns false whenever there is no matching binding, disguise, living fake or living
     * renderer.
     */
    public boolean tryRenderShoulderDisguisedMob(PoseStack poseStack, SubmitNodeCollector collector, int packedLight,
                                                 AvatarRenderState avatarState, Parrot.Variant variant, float yRot, float xRot,
                                                 boolean leftShoulder) {
        Minecraft mc = Minecraft.getInstance();
        if (!(mc.level instanceof ClientLevel level)) return false;
        // The avatar render state's id identifies the player carrying the parrot.
        Entity rider = level.getEntity(avatarState.id);
        if (!(rider instanceof Player player)) return false;
        long key = packShoulderKey(player.getId(), leftShoulder);
        ShoulderParrotDisguiseBinding bind = shoulderParrotDisguise.get(key);
        // The binding's variant must equal the parrot being drawn, so a different parrot now on
        // that shoulder is not replaced.
        if (bind == null || !bind.variant().equals(variant)) return false;
        int sourceId = bind.sourceEntityId();
        EntityType<?> disguiseType = mobDisguises.get(sourceId);
        if (disguiseType == null || disguiseType == EntityTypes.PARROT) return false;

        // The fake's state is keyed by the source id, but it is created in the player's level.
        Entity fake = getOrCreateFakeEntity(sourceId, player);
        if (!(fake instanceof LivingEntity livingFake)) return false;
        boolean grid = isGridEnabled(sourceId);
        // The step is deduplicated by source id and the player's tick count, so several frames
        // within one tick run the client step once.
        syncTransform(player, livingFake, grid);
        tickFakeMobClientAiStepIfDue(livingFake, player, sourceId, player.tickCount, grid);
        // A sideways offset of length 0.4 that turns with the player's yaw. For example, at yaw 90
        // on the left, ox = -0.4 and oz ≈ 0.
        float lateral = leftShoulder ? 0.4f : -0.4f;
        // Crouching uses -1.3 instead of -1.5 for the vertical offset.
        double dy = player.isCrouching() ? -1.3D : -1.5D;
        float yRad = player.getYRot() * Mth.DEG_TO_RAD;
        double ox = -Mth.sin(yRad) * lateral;
        double oz = Mth.cos(yRad) * lateral;
        livingFake.setPos(livingFake.getX() + ox, livingFake.getY() + dy, livingFake.getZ() + oz);
        // Previous positions are aligned to the offset position, so nothing is interpolated from
        // the unshifted one.
        syncPreviousPosToCurrent(livingFake);
        // Procedural-animation types stay standing on the shoulder; the rest sit.
        livingFake.setPose(keepsProceduralClientAnimations(disguiseType)
                ? Pose.STANDING
                : Pose.SITTING);
        // The `yRot` and `xRot` arguments are offsets added to the player's own angles.
        livingFake.setYRot(player.getYRot() + yRot);
        livingFake.setYHeadRot(player.getYHeadRot() + yRot);
        livingFake.setXRot(player.getXRot() + xRot);
        // Applies the stored animation and variant again after the pose and rotation changes
        // above.
        refreshFakeAnimation(sourceId);

        // A fresh camera state is extracted at the current partial tick so the renderer can submit
        // outside the normal entity pass.
        float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        CameraRenderState cameraState = new CameraRenderState();
        mc.gameRenderer.mainCamera().extractRenderState(cameraState, partial);
        // Marks the source id for the current thread during extraction and submission. The finally
        // block clears it even when rendering throws.
        RENDERING_FOR_ENTITY_ID.set(sourceId);
        try {
            EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
            EntityRenderState rs = dispatcher.extractEntity(livingFake, partial);
            if (rs instanceof LivingEntityRenderState les) {
                String anim = animations.get(sourceId);
                if (anim != null && !anim.isEmpty()) {
                    // Animation overrides go onto the extracted state, so the fake entity's own
                    // fields are left as they are.
                    DisguiseAnimRenderState.applyToMobLiving(les, anim, disguiseType);
                }
            }
            MobOptions mo = mobOptions.get(sourceId);
            if (mo != null && mo.glowing()) {
                // Glowing shoulder mobs are outlined in the carrying player's team color.
                rs.outlineColor = ARGB.opaque(player.getTeamColor());
            }
            EntityRenderer<?, ?> er = dispatcher.getRenderer(livingFake);
            // Only living-entity renderers can take the living state, so any other renderer
            // results in false.
            if (er instanceof LivingEntityRenderer<?, ?, ?>) {
                @SuppressWarnings("unchecked")
                LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ?> lr =
                        (LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ?>) er;
                lr.submit((LivingEntityRenderState) rs, poseStack, collector, cameraState);
                return true;
            }
        } catch (ClassCastException ignored) {
        } finally {
            // Runs on every exit path, including the early return inside the try.
            RENDERING_FOR_ENTITY_ID.remove();
        }
        return false;
    }

    // -------------------------------------------------------------------------
    // Customisation joueur (skin layers, etc.)
    // -------------------------------------------------------------------------

    private void applyPlayerModelCustomization(RemotePlayer fake, PlayerOptions opts) {
        // When the utility has no accessor, the fake's model-part byte is left as it is.
        EntityDataAccessor<Byte> accessor = PlayerSkinLayerUtil.playerModelPartsOrNull();
        if (accessor == null) return;

        // With the cape hidden the mask is 0x7E; with `showCape` it becomes 0x7F.
        int mask = 0x7E; // all parts except the cape
        if (opts != null && opts.showCape()) mask |= 0x01;

        try {
            // A failure to write the entity data is ignored, leaving the previous parts.
            fake.getEntityData().set(accessor, (byte) mask);
        } catch (Exception ignored) {}
    }

    // -------------------------------------------------------------------------
    // Scale
    // -------------------------------------------------------------------------

    /** Applique la taille du disguise : taille de cube pour les cubes mob, attribut SCALE pour les autres vivants. */
    private static void applyScale(Entity fake, float size) {
        // Sizes are clamped to [0.05, 50]; for example, 0.01 becomes 0.05 and 80 becomes 50.
        float clamped = Mth.clamp(size, 0.05f, 50f);
        // A size within 0.001 of 1 leaves the entity untouched, since fakes are rebuilt at default
        // scale whenever a disguise is applied.
        if (Math.abs(clamped - 1f) < 1.0e-3f) return;
        if (fake instanceof AbstractCubeMob cube) {
            // Cube mobs take an integer size: 2.6 rounds to 3, and 0.3 rounds to 0 and is raised
            // to 1.
            int sz = Mth.clamp(Math.round(clamped), 1, 127);
            cube.setSize(sz, false);
            return;
        }
        if (fake instanceof LivingEntity living) {
            AttributeInstance scaleAttr = living.getAttribute(Attributes.SCALE);
            // The scale attribute may be missing, hence the null check; `refreshDimensions`
            // recomputes the bounding box from the new scale.
            if (scaleAttr != null) scaleAttr.setBaseValue(clamped);
            living.refreshDimensions();
        }
    }

    // -------------------------------------------------------------------------
    // Options → entité fantôme
    // -------------------------------------------------------------------------

    private static void applyBabyState(Entity fake, boolean baby) {
        // `AgeableMob` is handled directly. Other types are tried through a public
        // `setBaby(boolean)` found by reflection, and any type without one is silently skipped.
        if (fake instanceof AgeableMob am) {
            am.setBaby(baby);
            return;
        }
        try {
            Method m = fake.getClass().getMethod("setBaby", boolean.class);
            m.invoke(fake, baby);
        } catch (Exception ignored) {
        }
    }

    private void applyMobOpts(Entity fake, MobOptions opts) {
        // Without options, the fake keeps whatever state it already had.
        if (opts == null) return;
        applyBabyState(fake, opts.baby);
        fake.setGlowingTag(opts.glowing());
        if (opts.burning) {
            // The maximum value keeps the fire going however long the fake lives, since fire ticks
            // count down.
            fake.setRemainingFireTicks(Integer.MAX_VALUE);
        } else {
            fake.setRemainingFireTicks(0);
            // Turning burning off sets the fire ticks to zero and also calls `clearFire`.
            fake.clearFire();
        }
        fake.setInvisible(opts.invisible);
        applyScale(fake, opts.size());
        // An empty name removes the custom name and hides the nameplate, so a name from an earlier
        // option does not linger.
        if (opts.customName != null && !opts.customName.isEmpty()) {
            fake.setCustomName(Component.literal(opts.customName));
            fake.setCustomNameVisible(true);
        } else {
            fake.setCustomName(null);
            fake.setCustomNameVisible(false);
        }
    }

    /**
     * Only the upside-down option changes the fake here. It sets the vanilla name that makes the
     * renderer flip the entity, with the nameplate hidden.
     */
    private void applyPlayerOpts(Entity fake, PlayerOptions pOpts, MobOptions mOpts) {
        if (pOpts == null) return;
        if (pOpts.upsideDown()) {
            fake.setCustomName(Component.literal("Dinnerbone"));
            fake.setCustomNameVisible(false);
        }
    }

    /**
     * Applies the animation and variant again to the cached fake without rebuilding it; if nothing
     * is cached, nothing happens.
     */
    public void refreshFakeAnimation(int entityId) {
        Entity fake = fakeEntities.get(entityId);
        if (fake != null) {
            applyAnimation(fake, animations.get(entityId));
            applyVariant(fake, variants.get(entityId));
        }
    }

    // -------------------------------------------------------------------------
    // Animations : applique la pose vanilla de l'Entity fantôme
    // -------------------------------------------------------------------------

    private void applyAnimation(Entity fake, String anim) {
        // A null or empty animation resets poses and special states to their defaults.
        if (anim == null || anim.isEmpty()) { resetAnimationState(fake); return; }

        // An unrecognised name matches no case and leaves the fake as it is.
        switch (anim) {
            case "sit" -> {
                // `break` leaves the switch, so fakes that are not living entities ignore pose
                // animations.
                if (!(fake instanceof LivingEntity l)) break;
                // Procedural-animation types stand instead of sitting, the same rule the shoulder
                // rendering uses.
                l.setPose(keepsProceduralClientAnimations(l.getType()) ? Pose.STANDING : Pose.SITTING);
            }
            case "sleep" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(Pose.SLEEPING);
            }
            case "swim" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(Pose.SWIMMING);
            }
            case "crouch" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(keepsProceduralClientAnimations(l.getType()) ? Pose.STANDING : Pose.CROUCHING);
            }
            case "spin" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(Pose.SPIN_ATTACK);
            }
            case "die" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(Pose.DYING);
            }
            case "emerge" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(Pose.EMERGING);
            }
            case "dig" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(Pose.DIGGING);
            }
            case "roar" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(Pose.ROARING);
            }
            case "sniff" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(Pose.SNIFFING);
            }
            case "slide" -> {
                if (!(fake instanceof LivingEntity l)) break;
                l.setPose(Pose.SLIDING);
            }
            // Only piglins and raiders react to "dance". The two checks are independent.
            case "dance" -> {
                if (fake instanceof Piglin p) p.setDancing(true);
                if (fake instanceof Raider r) r.setCelebrating(true);
            }
            case "charged" -> {
                if (fake instanceof Creeper creeper) {
                    // The powered flag's data accessor is looked up by reflection on each call; if
                    // it cannot be found, nothing is set.
                    EntityDataAccessor<Boolean> powered = getDataAccessor(creeper, "DATA_IS_POWERED");
                    if (powered != null) creeper.getEntityData().set(powered, true);
                }
            }
            case "inflate" -> {
                // A positive swell direction makes the creeper keep swelling.
                if (fake instanceof Creeper creeper) creeper.setSwellDir(1);
            }
        }
    }

    /**
     * Undoes everything `applyAnimation` can set: the pose back to standing, dancing and
     * celebrating off, creeper swell reversed and the powered flag cleared.
     */
    private static void resetAnimationState(Entity fake) {
        if (fake instanceof LivingEntity liv) liv.setPose(Pose.STANDING);
        if (fake instanceof Piglin p) p.setDancing(false);
        if (fake instanceof Raider r) r.setCelebrating(false);
        if (fake instanceof Creeper creeper) {
            creeper.setSwellDir(-1);
            EntityDataAccessor<Boolean> powered = getDataAccessor(creeper, "DATA_IS_POWERED");
            if (powered != null) creeper.getEntityData().set(powered, false);
        }
    }

    // -------------------------------------------------------------------------
    // Comparaison
    // -------------------------------------------------------------------------

    private static boolean profilesMatch(GameProfile current, GameProfile expected) {
        // Profiles match only by id, and a null on either side never matches.
        if (current == null || expected == null) return false;
        return current.id().equals(expected.id());
    }

    private static boolean blockStateMatches(FallingBlockEntity entity, BlockState expected) {
        // Compares only the block, not its state properties.
        return entity.getBlockState().getBlock() == expected.getBlock();
    }

    private static boolean itemStackMatches(ItemEntity entity, ItemStack expected) {
        // Same item and same components; the stack count is not compared.
        return ItemStack.isSameItemSameComponents(entity.getItem(), expected);
    }

    // -------------------------------------------------------------------------
    // Variants
    // -------------------------------------------------------------------------

    /** Les variants ne sont pas appliqués à l'Entity fantôme. */
    private static void applyVariant(Entity fake, String variant) {
        if (variant == null || variant.isEmpty() || fake == null) return;
    }

    @SuppressWarnings("unchecked")
    private static <T> EntityDataAccessor<T> getDataAccessor(Entity entity, String name) {
        // Looks the named field up on `Creeper` and opens it with `setAccessible` before reading
        // the static value. Any failure returns null, which callers test before setting data.
        try {
            Field field = Creeper.class.getDeclaredField(name);
            field.setAccessible(true);
            return (EntityDataAccessor<T>) field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    // -------------------------------------------------------------------------
    // Grid
    // -------------------------------------------------------------------------

    public boolean isGridEnabled(int entityId) {
        // Grid snapping needs the grid flag and a mode that supports it: always for BLOCK and
        // ITEM, for MOB only painting and item-frame types, and never for PLAYER.
        MobOptions opts = mobOptions.get(entityId);
        if (opts == null || !opts.grid) return false;
        StoreMode m = modes.get(entityId);
        if (m == StoreMode.BLOCK || m == StoreMode.ITEM) return true;
        if (m == StoreMode.MOB) {
            EntityType<?> t = mobDisguises.get(entityId);
            return t != null && isWallDecorationMobType(t);
        }
        return false;
    }

    /**
     * The only mob types that snap to the grid are these wall-hung entities.
     */
    private static boolean isWallDecorationMobType(EntityType<?> t) {
        return t == EntityTypes.PAINTING
                || t == EntityTypes.ITEM_FRAME
                || t == EntityTypes.GLOW_ITEM_FRAME;
    }

    /**
     * Aligne les positions précédentes sur la position actuelle, pour qu'aucune interpolation {@code old → pos}
     * ne soit rendue.
     */
    private static void syncPreviousPosToCurrent(Entity fake) {
        // Sets both sets of previous coordinates to the current position, so interpolation between
        // old and new renders the same point.
        double x = fake.getX();
        double y = fake.getY();
        double z = fake.getZ();
        fake.xOld = x;
        fake.yOld = y;
        fake.zOld = z;
        fake.xo = x;
        fake.yo = y;
        fake.zo = z;
    }

    /**
     * Copie position, rotations et état d'animation de l'entité réelle vers le fantôme ; les fantômes muraux
     * sont calés sur la grille et gardent leur orientation.
     */
    public static void syncTransform(Entity real, Entity fake, boolean gridSnap) {
        // The fake's type decides whether its rotation and walk animation are kept instead of
        // copied.
        boolean preserveFakeMobAnim = fake instanceof LivingEntity fl && keepsProceduralClientAnimations(fl.getType());
        boolean wallFake = fake instanceof HangingEntity;
        boolean wallReal = real instanceof HangingEntity;

        // A hanging fake on a real entity that is not hanging always snaps, whatever `gridSnap`
        // says. For example, real (10.7, 64.2, -3.4) becomes (10.5, 64.0, -3.5), since floor(-3.4)
        // is -4.
        if (wallFake && !wallReal) {
            double gx = Math.floor(real.getX()) + 0.5D;
            double gy = Math.floor(real.getY());
            double gz = Math.floor(real.getZ()) + 0.5D;
            fake.setPos(gx, gy, gz);
            syncPreviousPosToCurrent(fake);
        } else if (gridSnap) {
            double gx = Math.floor(real.getX()) + 0.5D;
            double gy = Math.floor(real.getY());
            double gz = Math.floor(real.getZ()) + 0.5D;
            fake.setPos(gx, gy, gz);
            if (fake instanceof HangingEntity) {
                syncPreviousPosToCurrent(fake);
            } else {
                fake.xOld = gx;
                fake.yOld = gy;
                fake.zOld = gz;
                fake.xo = gx;
                fake.yo = gy;
                fake.zo = gz;
            }
        } else {
            // Otherwise the real entity's previous positions are copied too, so the fake
            // interpolates in step with it.
            fake.setPos(real.getX(), real.getY(), real.getZ());
            fake.xOld = real.xOld;
            fake.yOld = real.yOld;
            fake.zOld = real.zOld;
            fake.xo = real.xo;
            fake.yo = real.yo;
            fake.zo = real.zo;
        }

        // Rotation is copied unless the fake is a hanging entity on a real entity that is not
        // hanging (it keeps its own facing) or the type is procedural.
        if (!wallFake || wallReal) {
            if (!preserveFakeMobAnim) {
                fake.setXRot(real.getXRot());
                fake.setYRot(real.getYRot());
                fake.xRotO = real.xRotO;
                fake.yRotO = real.yRotO;
            }
        }

        // Copying `tickCount` ties tick-based animations to the real entity's age.
        fake.tickCount = real.tickCount;
        if (wallFake) {
            // Wall fakes are kept motionless; every other fake takes the real entity's motion.
            fake.setDeltaMovement(Vec3.ZERO);
        } else {
            fake.setDeltaMovement(real.getDeltaMovement());
        }
        fake.setOnGround(real.onGround());

        // Head, body and walk animation are copied only for non-procedural types. Hurt, death and
        // swing values are always copied, so hits and swings still show on procedural fakes.
        if (real instanceof LivingEntity realLiv && fake instanceof LivingEntity fakeLiv) {
            if (!preserveFakeMobAnim) {
                fakeLiv.yHeadRot = realLiv.yHeadRot;
                fakeLiv.yHeadRotO = realLiv.yHeadRotO;
                fakeLiv.yBodyRot = realLiv.yBodyRot;
                fakeLiv.yBodyRotO = realLiv.yBodyRotO;
                copyWalkAnimation(realLiv.walkAnimation, fakeLiv.walkAnimation);
            }
            fakeLiv.hurtTime = realLiv.hurtTime;
            fakeLiv.deathTime = realLiv.deathTime;
            fakeLiv.swinging = realLiv.swinging;
            fakeLiv.swingTime = realLiv.swingTime;
            fakeLiv.attackAnim = realLiv.attackAnim;
            fakeLiv.oAttackAnim = realLiv.oAttackAnim;

            // When both are client players, the avatar state is copied as well, covering cape
            // sway, walking distance and bobbing.
            if (real instanceof AbstractClientPlayer realAcp && fake instanceof AbstractClientPlayer fakeAcp) {
                copyAvatarState(realAcp.avatarState(), fakeAcp.avatarState());
            }
        }
    }

    /**
     * Copies the four walk-animation values through the accessor interface so the fake's limbs
     * move in step with the real entity's.
     */
    private static void copyWalkAnimation(WalkAnimationState src, WalkAnimationState dst) {
        WalkAnimationStateAccessor srcA = (WalkAnimationStateAccessor) src;
        WalkAnimationStateAccessor dstA = (WalkAnimationStateAccessor) dst;
        dstA.sylario_setSpeedOld(srcA.sylario_getSpeedOld());
        dstA.sylario_setSpeed(srcA.sylario_getSpeed());
        dstA.sylario_setPosition(srcA.sylario_getPosition());
        dstA.sylario_setPositionScale(srcA.sylario_getPositionScale());
    }

    /** Copie l'état d'avatar (mouvement du tick précédent, marche, cape, balancement) vers le fantôme. */
    private static void copyAvatarState(ClientAvatarState src, ClientAvatarState dst) {
        // Copies the current and previous values of each field, so the fake interpolates the same
        // way as the real player.
        ClientAvatarStateAccessor s = (ClientAvatarStateAccessor) src;
        ClientAvatarStateAccessor d = (ClientAvatarStateAccessor) dst;
        d.sylario_setDeltaMovementOnPreviousTick(s.sylario_getDeltaMovementOnPreviousTick());
        d.sylario_setWalkDist(s.sylario_getWalkDist());
        d.sylario_setWalkDistO(s.sylario_getWalkDistO());
        d.sylario_setXCloak(s.sylario_getXCloak());
        d.sylario_setYCloak(s.sylario_getYCloak());
        d.sylario_setZCloak(s.sylario_getZCloak());
        d.sylario_setXCloakO(s.sylario_getXCloakO());
        d.sylario_setYCloakO(s.sylario_getYCloakO());
        d.sylario_setZCloakO(s.sylario_getZCloakO());
        d.sylario_setBob(s.sylario_getBob());
        d.sylario_setBobO(s.sylario_getBobO());
    }

    // -------------------------------------------------------------------------
    // Clear
    // -------------------------------------------------------------------------

    public void clear() {
        // Resets the whole store: the render handler's registrations, every per-id map, the parrot
        // queue, the shoulder bindings and the tick and squish histories.
        DisguiseRenderHandler.clearAll();
        modes.clear();
        mobDisguises.clear();
        playerProfiles.clear();
        blockIds.clear();
        itemIds.clear();
        fakeEntities.clear();
        fakeEntityToRealId.clear();
        mobOptions.clear();
        playerOptions.clear();
        playerCapeIds.clear();
        animations.clear();
        variants.clear();
        pendingShoulderParrots.clear();
        shoulderParrotDisguise.clear();
        fakeMobAiLastAtRealTick.clear();
        cubeMobWasOnGround.clear();
    }

    public String getVariant(int entityId) { return variants.get(entityId); }

    /** Vrai si le modèle slim/large a été défini explicitement pour ce déguisement joueur. */
    public boolean isSlimExplicit(int entityId) {
        // Returns false when the id has no player options.
        PlayerOptions o = playerOptions.get(entityId);
        return o != null && o.slimExplicit();
    }
}
