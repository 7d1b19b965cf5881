/*
 * Registers five server-to-client payload types and builds and sends them from the server so
 * clients can show or drop a disguise on an entity. buildPayload turns a DisguiseEntry into one of
 * four apply records according to its mode, keyed by the disguised entity's network id.
 * broadcastDisguise sets the entity's glowing tag and sends one payload to every player in the
 * given level, sendDisguiseTo sends to a single player, and broadcastUndisguise clears the glow
 * and sends a remove payload. registerServerHandlers must have run before any of the send methods,
 * since each record is encoded through the codec registered there.
 */
package net.sylario.network;

import com.mojang.authlib.GameProfile;

import net.sylario.disguise.DisguiseEntry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Server-side broadcasting and S2C packet registration.
 */
public class DisguiseNetworking {

    /**
     * Pairs each record's TYPE with its CODEC in Fabric's clientbound play registry; call this
     * before any of the send methods, because sending uses the codec registered here to encode the
     * payload.
     */
    public static void registerServerHandlers() {
        PayloadTypeRegistry.clientboundPlay().register(ApplyDisguisePayload.TYPE, ApplyDisguisePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ApplyPlayerDisguisePayload.TYPE, ApplyPlayerDisguisePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ApplyBlockDisguisePayload.TYPE, ApplyBlockDisguisePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ApplyItemDisguisePayload.TYPE, ApplyItemDisguisePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RemoveDisguisePayload.TYPE, RemoveDisguisePayload.CODEC);
    }

    // ── Payload builder ───────────────────────────────────────────────────────────

    private static CustomPacketPayload buildPayload(Entity disguised, DisguiseEntry e) {
        // getId is the int network id, not the UUID, so the client must look the entity up by that
        // id in its own world.
        int eid = disguised.getId();
        byte flags = e.packFlags();
        // The string codecs cannot encode null, so an absent name, animation, variant or cape id
        // is sent as an empty string instead.
        String name = e.hasCustomName() ? e.getCustomName() : "";
        String anim = e.hasAnimation()  ? e.getAnimation()  : "";
        // The switch covers the four modes with no default and each yields exactly one record
        // type; animation travels only in MOB and PLAYER payloads and variant only in MOB.
        return switch (e.getMode()) {
            case MOB -> {
                // The entity type is sent as its registry key (for example minecraft:pig) rather
                // than the type object, which cannot be written to the buffer.
                Identifier typeId = BuiltInRegistries.ENTITY_TYPE.getKey(e.getDisguiseType());
                String variant = e.hasVariant() ? e.getVariant() : "";
                yield new ApplyDisguisePayload(eid, typeId, flags, name, anim, variant, e.getSize());
            }
            // Player mode sends the resolved profile plus a second flag byte from packPlayerFlags,
            // alongside the shared flags byte.
            case PLAYER -> new ApplyPlayerDisguisePayload(
                eid, e.getResolvedProfile(), flags, e.packPlayerFlags(), name, anim,
                e.hasCustomCapeId() ? e.getCustomCapeId() : "", e.getSize());
            // Block and item ids are stored as strings on the entry and parsed here with tryParse
            // before encoding.
            case BLOCK -> new ApplyBlockDisguisePayload(eid, Identifier.tryParse(e.getBlockId()), flags, name, e.getSize());
            case ITEM  -> new ApplyItemDisguisePayload(eid, Identifier.tryParse(e.getItemId()),  flags, name, e.getSize());
        };
    }

    // ── Broadcast helpers ─────────────────────────────────────────────────────────

    public static void broadcastDisguise(Entity disguised, DisguiseEntry entry, ServerLevel level) {
        // The glow is applied to the entity itself on the server rather than carried in the
        // payload, so clients receive it through the entity's normal synced data.
        disguised.setGlowingTag(entry.isGlowing());
        // The payload is built once and the same instance is sent to every player in the loop.
        CustomPacketPayload payload = buildPayload(disguised, entry);
        // Only players currently in this level receive the payload.
        for (ServerPlayer player : level.players()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Counterpart of broadcastDisguise: it sets the glowing tag to false and sends only the entity
     * id, which is all the client needs to drop the disguise.
     */
    public static void broadcastUndisguise(Entity disguised, ServerLevel level) {
        disguised.setGlowingTag(false);
        RemoveDisguisePayload payload = new RemoveDisguisePayload(disguised.getId());
        for (ServerPlayer player : level.players()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Builds a fresh payload through the same mode switch as the broadcast, but sends it to one
     * recipient and leaves the glowing tag untouched.
     */
    public static void sendDisguiseTo(ServerPlayer player, Entity disguised, DisguiseEntry entry) {
        ServerPlayNetworking.send(player, buildPayload(disguised, entry));
    }

    // ── Packet records ────────────────────────────────────────────────────────────

    /** Mob disguise: entity id + type + flags + name + animation + optional variant. */
    public record ApplyDisguisePayload(
        int entityId, Identifier disguiseTypeId, byte flags,
        String customName, String animation, String variant, float size
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ApplyDisguisePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("sylario", "apply_disguise"));
        /**
         * composite writes the fields in the listed order and decodes them in that same order into
         * the canonical constructor, so the order here fixes the wire layout and must match the
         * record's parameters.
         */
        public static final StreamCodec<FriendlyByteBuf, ApplyDisguisePayload> CODEC =
            StreamCodec.composite(
                ByteBufCodecs.INT,         ApplyDisguisePayload::entityId,
                Identifier.STREAM_CODEC,   ApplyDisguisePayload::disguiseTypeId,
                ByteBufCodecs.BYTE,        ApplyDisguisePayload::flags,
                ByteBufCodecs.STRING_UTF8, ApplyDisguisePayload::customName,
                ByteBufCodecs.STRING_UTF8, ApplyDisguisePayload::animation,
                ByteBufCodecs.STRING_UTF8, ApplyDisguisePayload::variant,
                ByteBufCodecs.FLOAT,       ApplyDisguisePayload::size,
                ApplyDisguisePayload::new
            );
        /**
         * Returning TYPE lets the networking layer find the codec registered for this record in
         * registerServerHandlers.
         */
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Player disguise: entity id + GameProfile + flags + playerSkinFlags + name + anim + capeId. */
    public record ApplyPlayerDisguisePayload(
        int entityId, GameProfile profile, byte flags, byte playerFlags,
        String customName, String animation, String capeId, float size
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ApplyPlayerDisguisePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("sylario", "apply_player_disguise"));
        /**
         * Eight fields, one more than the mob payload: a second flag byte, and a cape id instead
         * of a variant. The profile is written with the GAME_PROFILE codec.
         */
        public static final StreamCodec<FriendlyByteBuf, ApplyPlayerDisguisePayload> CODEC =
            StreamCodec.composite(
                ByteBufCodecs.INT,           ApplyPlayerDisguisePayload::entityId,
                ByteBufCodecs.GAME_PROFILE,  ApplyPlayerDisguisePayload::profile,
                ByteBufCodecs.BYTE,          ApplyPlayerDisguisePayload::flags,
                ByteBufCodecs.BYTE,          ApplyPlayerDisguisePayload::playerFlags,
                ByteBufCodecs.STRING_UTF8,   ApplyPlayerDisguisePayload::customName,
                ByteBufCodecs.STRING_UTF8,   ApplyPlayerDisguisePayload::animation,
                ByteBufCodecs.STRING_UTF8,   ApplyPlayerDisguisePayload::capeId,
                ByteBufCodecs.FLOAT,         ApplyPlayerDisguisePayload::size,
                ApplyPlayerDisguisePayload::new
            );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Block disguise: entity id + block id + flags + name. */
    public record ApplyBlockDisguisePayload(
        int entityId, Identifier blockId, byte flags, String customName, float size
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ApplyBlockDisguisePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("sylario", "apply_block_disguise"));
        /**
         * Same layout as the item payload: id, flags, name and size, with no animation field.
         */
        public static final StreamCodec<FriendlyByteBuf, ApplyBlockDisguisePayload> CODEC =
            StreamCodec.composite(
                ByteBufCodecs.INT,         ApplyBlockDisguisePayload::entityId,
                Identifier.STREAM_CODEC,   ApplyBlockDisguisePayload::blockId,
                ByteBufCodecs.BYTE,        ApplyBlockDisguisePayload::flags,
                ByteBufCodecs.STRING_UTF8, ApplyBlockDisguisePayload::customName,
                ByteBufCodecs.FLOAT,       ApplyBlockDisguisePayload::size,
                ApplyBlockDisguisePayload::new
            );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Item disguise: entity id + item id + flags + name. */
    public record ApplyItemDisguisePayload(
        int entityId, Identifier itemId, byte flags, String customName, float size
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ApplyItemDisguisePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("sylario", "apply_item_disguise"));
        /**
         * Identical field layout to the block payload; only the TYPE id tells the two apart on the
         * client.
         */
        public static final StreamCodec<FriendlyByteBuf, ApplyItemDisguisePayload> CODEC =
            StreamCodec.composite(
                ByteBufCodecs.INT,         ApplyItemDisguisePayload::entityId,
                Identifier.STREAM_CODEC,   ApplyItemDisguisePayload::itemId,
                ByteBufCodecs.BYTE,        ApplyItemDisguisePayload::flags,
                ByteBufCodecs.STRING_UTF8, ApplyItemDisguisePayload::customName,
                ByteBufCodecs.FLOAT,       ApplyItemDisguisePayload::size,
                ApplyItemDisguisePayload::new
            );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Sent to the players of a level when a disguise is removed. */
    public record RemoveDisguisePayload(int entityId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RemoveDisguisePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("sylario", "remove_disguise"));
        /**
         * Carries only the entity id, written as a plain int.
         */
        public static final StreamCodec<FriendlyByteBuf, RemoveDisguisePayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.INT, RemoveDisguisePayload::entityId, RemoveDisguisePayload::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
