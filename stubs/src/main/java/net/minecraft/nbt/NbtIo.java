package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Stand-in for Minecraft's NBT file I/O: gzip-compressed binary NBT with a compound root. */
public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(tag.getId());
            out.writeUTF("");
            tag.write(out);
        }
    }

    /**
     * The accounter is ignored, so size and depth are unbounded; Minecraft uses it to cap both.
     */
    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != 10) {
                throw new IOException("Root tag is not a compound: " + path);
            }
            in.readUTF();
            return readCompound(in);
        }
    }

    private static Tag read(byte id, DataInput in) throws IOException {
        // Only byte, float, string, list and compound are read; other ids throw, while Minecraft
        // reads every tag type.
        return switch (id) {
            case 1 -> new Tag.ByteTag(in.readByte());
            case 5 -> new Tag.FloatTag(in.readFloat());
            case 8 -> new Tag.StringTag(in.readUTF());
            case 9 -> readList(in);
            case 10 -> readCompound(in);
            default -> throw new IOException("Unknown tag id " + id);
        };
    }

    private static ListTag readList(DataInput in) throws IOException {
        byte id = in.readByte();
        int size = in.readInt();
        ListTag list = new ListTag();
        for (int i = 0; i < size; i++) {
            list.add(read(id, in));
        }
        return list;
    }

    private static CompoundTag readCompound(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            tag.put(in.readUTF(), read(id, in));
        }
        return tag;
    }
}
