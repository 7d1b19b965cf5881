package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's compound NBT tag: named tags kept in insertion order. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * Put helpers exist only for string, byte and float; Minecraft's tag also has them for int,
     * long, double and more.
     */
    public void putString(String key, String value) {
        put(key, new StringTag(value));
    }

    public void putByte(String key, byte value) {
        put(key, new ByteTag(value));
    }

    public void putFloat(String key, float value) {
        put(key, new FloatTag(value));
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Optional<String> getString(String key) {
        return get(key, StringTag.class).map(StringTag::value);
    }

    public Optional<Byte> getByte(String key) {
        return get(key, ByteTag.class).map(ByteTag::value);
    }

    public Optional<Float> getFloat(String key) {
        return get(key, FloatTag.class).map(FloatTag::value);
    }

    public Optional<ListTag> getList(String key) {
        return get(key, ListTag.class);
    }

    public Optional<CompoundTag> getCompound(String key) {
        return get(key, CompoundTag.class);
    }

    private <T extends Tag> Optional<T> get(String key, Class<T> type) {
        return Optional.ofNullable(tags.get(key)).filter(type::isInstance).map(type::cast);
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }
}
