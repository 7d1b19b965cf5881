/*
 * Holds one entity's disguise: a mode, the target for that mode (entity type, player name and
 * profile, block id or item id), shared cosmetic options and player-only options. Each constructor
 * sets the mode and its own target fields, and the other modes' target fields stay null. Boolean
 * options are packed into two bytes, one shared and one player-only, and toNbt stores those bytes.
 * fromNbt picks the constructor from the stored mode and then replays the optional fields through
 * the setters, so setter rules such as the size check also apply to loaded data.
 */
package net.sylario.disguise;

import com.mojang.authlib.GameProfile;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;

/**
 * Represents one entity's disguise.
 * Supports four modes:
 *   - MOB: renders as a vanilla entity type
 *   - PLAYER: renders as another player
 *   - BLOCK: renders as a block, identified by its id
 *   - ITEM: renders as an item, identified by its id
 */
public class DisguiseEntry {

    public enum Mode { MOB, PLAYER, BLOCK, ITEM }

    private Mode mode = Mode.MOB;

    private EntityType<?> disguiseType;

    private String playerName;
    /**
     * toNbt never writes the profile, only playerName, so a PLAYER entry built by fromNbt has a
     * null profile until setResolvedProfile is called.
     */
    private transient GameProfile resolvedProfile;

    private String blockId;

    private String itemId;

    /**
     * These four options plus grid make up the byte from packFlags; customName is stored on its
     * own.
     */
    private boolean baby;
    private boolean glowing;
    private boolean burning;
    private boolean invisible;
    private String  customName;

    /** Player capes are hidden by default. */
    private boolean showCape       = false;
    /** Custom cape texture id; empty = none. */
    private String  customCapeId;
    private boolean showExtraEars;
    private boolean slimModel;
    /**
     * Set only as a side effect of setSlimModel, which has no separate setter, so it records that
     * slim or wide was chosen at all.
     */
    private boolean slimExplicit;
    private boolean upsideDown;

    private boolean grid;

    /**
     * Empty counts as absent for hasAnimation, so an empty animation is not saved by toNbt.
     */
    private String animation;

    private String  variant;

    /** Render scale multiplier — any value > 0; 1.0 = normal size. */
    private float   size           = 1.0f;

    public DisguiseEntry(EntityType<?> disguiseType) {
        this.mode          = Mode.MOB;
        this.disguiseType  = disguiseType;
    }

    /**
     * disguiseType is fixed to the player entity type, so getDisguiseType is non-null for PLAYER
     * entries too; the profile may be null, as fromNbt passes.
     */
    public DisguiseEntry(String playerName, GameProfile resolvedProfile) {
        this.mode            = Mode.PLAYER;
        this.playerName      = playerName;
        this.resolvedProfile = resolvedProfile;
        this.disguiseType    = EntityTypes.PLAYER;
    }

    /**
     * The mode argument decides which id field receives resourceId. MOB, PLAYER or null match
     * neither branch and throw IllegalArgumentException.
     */
    public DisguiseEntry(String resourceId, Mode blockOrItem) {
        if (blockOrItem == Mode.BLOCK) {
            this.mode      = Mode.BLOCK;
            this.blockId   = resourceId;
        } else if (blockOrItem == Mode.ITEM) {
            this.mode      = Mode.ITEM;
            this.itemId    = resourceId;
        } else {
            throw new IllegalArgumentException("Expected BLOCK or ITEM, got " + blockOrItem);
        }
    }

    public Mode getMode() { return mode; }
    public boolean isPlayerDisguise() { return mode == Mode.PLAYER; }
    public boolean isBlockDisguise()  { return mode == Mode.BLOCK; }
    public boolean isItemDisguise()   { return mode == Mode.ITEM; }
    public boolean isMobDisguise()    { return mode == Mode.MOB; }

    public EntityType<?> getDisguiseType() { return disguiseType; }
    public void setDisguiseType(EntityType<?> t) { this.disguiseType = t; }

    public String getPlayerName() { return playerName; }
    public GameProfile getResolvedProfile() { return resolvedProfile; }
    public void setResolvedProfile(GameProfile p) { this.resolvedProfile = p; }

    public String getBlockId() { return blockId; }

    public String getItemId() { return itemId; }

    public boolean isBaby() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }

    public boolean isGlowing() { return glowing; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }

    public boolean isBurning() { return burning; }
    public void setBurning(boolean burning) { this.burning = burning; }

    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public String getCustomName() { return customName; }
    public void setCustomName(String name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null && !customName.isEmpty(); }

    public boolean isShowCape() { return showCape; }
    public void setShowCape(boolean v) { this.showCape = v; }

    public String getCustomCapeId() { return customCapeId; }
    public void setCustomCapeId(String id) { this.customCapeId = id; }
    public boolean hasCustomCapeId() { return customCapeId != null && !customCapeId.isEmpty(); }

    public boolean isShowExtraEars() { return showExtraEars; }
    public void setShowExtraEars(boolean v) { this.showExtraEars = v; }

    public boolean isSlimModel() { return slimModel; }
    public void setSlimModel(boolean v) { this.slimModel = v; this.slimExplicit = true; }
    /** True once the slim/wide arm model has been set explicitly. */
    public boolean isSlimExplicit() { return slimExplicit; }

    public boolean isUpsideDown() { return upsideDown; }
    public void setUpsideDown(boolean v) { this.upsideDown = v; }

    public boolean isGrid() { return grid; }
    public void setGrid(boolean g) { this.grid = g; }

    public String getAnimation() { return animation; }
    public void setAnimation(String a) { this.animation = a; }
    public boolean hasAnimation() { return animation != null && !animation.isEmpty(); }

    public String getVariant() { return variant; }
    public void setVariant(String v) { this.variant = v; }
    public boolean hasVariant() { return variant != null && !variant.isEmpty(); }

    /** Render scale multiplier (1.0 = normal). */
    public float getSize() { return size; }
    /**
     * Non-positive sizes fall back to 1.0, and NaN also fails the > test, e.g. setSize(-2) stores
     * 1.0 while setSize(2.5) stores 2.5.
     */
    public void setSize(float size) { this.size = size > 0f ? size : 1.0f; }
    /** True when the disguise has a non-default size overridden. */
    public boolean hasCustomSize() { return Math.abs(size - 1.0f) > 0.001f; }


    /**
     * Bits: 0x01 baby, 0x02 glowing, 0x04 burning, 0x08 invisible, 0x10 grid. A glowing, invisible
     * baby packs to 0x01 | 0x02 | 0x08 = 0x0B. unpackFlags reads the same bits, so the two methods
     * must change together.
     */
    public byte packFlags() {
        byte flags = 0;
        if (baby)      flags |= 0x01;
        if (glowing)   flags |= 0x02;
        if (burning)   flags |= 0x04;
        if (invisible) flags |= 0x08;
        if (grid)      flags |= 0x10;
        return flags;
    }

    /**
     * Each field is overwritten rather than OR-ed in, so a zero byte clears all five options.
     */
    public void unpackFlags(byte flags) {
        baby      = (flags & 0x01) != 0;
        glowing   = (flags & 0x02) != 0;
        burning   = (flags & 0x04) != 0;
        invisible = (flags & 0x08) != 0;
        grid      = (flags & 0x10) != 0;
    }

    /**
     * Bit 0x10 carries slimExplicit: setSlimModel(false) alone packs to 0x10, which sets an
     * explicit wide model apart from an untouched entry that packs to 0x00.
     */
    public byte packPlayerFlags() {
        byte f = 0;
        if (showCape)      f |= 0x01;
        if (showExtraEars) f |= 0x02;
        if (slimModel)     f |= 0x04;
        if (upsideDown)    f |= 0x08;
        if (slimExplicit)  f |= 0x10;
        return f;
    }

    /**
     * Each of the four bits overwrites its field, so an option whose bit is clear reads back as
     * false instead of keeping its current value.
     */
    public void unpackPlayerFlags(byte f) {
        showCape      = (f & 0x01) != 0;
        showExtraEars = (f & 0x02) != 0;
        slimModel     = (f & 0x04) != 0;
        upsideDown    = (f & 0x08) != 0;
        // slimExplicit (bit 0x10) is not restored here.
    }

    /**
     * Serializes this entry to a compound tag.
     * Used by {@link net.sylario.disguise.DisguisePersistence}.
     */
    public CompoundTag toNbt() {
        // Mode and flags are always written. The optional strings and size are written only when
        // set, so fromNbt keeps the constructor defaults for any missing key.
        CompoundTag tag = new CompoundTag();
        tag.putString("mode",  mode.name());
        tag.putByte("flags",   packFlags());
        if (hasCustomName())  tag.putString("name",  customName);
        if (hasAnimation())   tag.putString("anim",  animation);
        if (hasVariant())     tag.putString("variant", variant);
        // Sizes within 0.001 of 1.0 are skipped, e.g. a size of 1.0005 comes back as 1.0 after a
        // save and load.
        if (hasCustomSize())  tag.putFloat("size",  size);

        switch (mode) {
            case MOB -> {
                Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(disguiseType);
                tag.putString("type", id.toString());
            }
            case PLAYER -> {
                tag.putString("player",      playerName);
                tag.putByte("playerFlags",    packPlayerFlags());
                if (hasCustomCapeId()) tag.putString("capeId", customCapeId);
            }
            case BLOCK -> tag.putString("block", blockId);
            case ITEM  -> tag.putString("item",  itemId);
        }
        return tag;
    }

    /**
     * Deserializes an entry from a compound tag.
     * Returns {@link Optional#empty()} if the tag is missing required data or references
     * an entity type that no longer exists in the current registry state.
     */
    public static Optional<DisguiseEntry> fromNbt(CompoundTag tag) {
        Optional<String> modeStr = tag.getString("mode");
        // A missing mode string, or one that valueOf rejects, is read as MOB, so such tags go to
        // the entity-type branch and still need a valid "type" key.
        Mode mode = modeStr.map(s -> {
            try { return Mode.valueOf(s); } catch (Exception ignored) { return Mode.MOB; }
        }).orElse(Mode.MOB);

        DisguiseEntry entry;
        switch (mode) {
            case PLAYER -> {
                Optional<String> pName = tag.getString("player");
                if (pName.isEmpty()) return Optional.empty();
                // The cast selects the (String, GameProfile) constructor over (String, Mode),
                // which a bare null would make ambiguous; the profile stays null.
                entry = new DisguiseEntry(pName.get(), (GameProfile) null);
                tag.getByte("playerFlags").ifPresent(entry::unpackPlayerFlags);
                tag.getString("capeId").ifPresent(entry::setCustomCapeId);
            }
            case BLOCK -> {
                Optional<String> bId = tag.getString("block");
                if (bId.isEmpty()) return Optional.empty();
                entry = new DisguiseEntry(bId.get(), Mode.BLOCK);
            }
            case ITEM -> {
                Optional<String> iId = tag.getString("item");
                if (iId.isEmpty()) return Optional.empty();
                entry = new DisguiseEntry(iId.get(), Mode.ITEM);
            }
            default -> {
                Optional<String> typeStr = tag.getString("type");
                if (typeStr.isEmpty()) return Optional.empty();
                // tryParse gives null for a malformed id, and getOptional is empty for an id not
                // in the current registry. Both drop the whole entry instead of throwing.
                Identifier id = Identifier.tryParse(typeStr.get());
                if (id == null) return Optional.empty();
                Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id);
                if (type.isEmpty()) return Optional.empty();
                entry = new DisguiseEntry(type.get());
            }
        }

        // Shared fields are applied only after construction, through the setters, so a stored size
        // of 0 or less loads as 1.0.
        tag.getByte("flags").ifPresent(entry::unpackFlags);
        tag.getString("name").ifPresent(entry::setCustomName);
        tag.getString("anim").ifPresent(entry::setAnimation);
        tag.getString("variant").ifPresent(entry::setVariant);
        tag.getFloat("size").ifPresent(entry::setSize);

        return Optional.of(entry);
    }
}
