package net.minecraft.network.codec;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.FriendlyByteBuf;

/** Stand-in for Minecraft's basic buffer codecs: ints, bytes, floats, UTF-8 strings and game profiles. */
public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final StreamCodec<FriendlyByteBuf, Byte> BYTE = StreamCodec.of((buf, value) -> buf.writeByte(value), FriendlyByteBuf::readByte);
    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    /**
     * Writes only id and name; Minecraft's codec also carries the profile's properties.
     */
    public static final StreamCodec<FriendlyByteBuf, GameProfile> GAME_PROFILE = StreamCodec.of(
            (buf, profile) -> buf.writeUUID(profile.id()).writeUtf(profile.name()),
            buf -> new GameProfile(buf.readUUID(), buf.readUtf()));

    private ByteBufCodecs() {}
}
