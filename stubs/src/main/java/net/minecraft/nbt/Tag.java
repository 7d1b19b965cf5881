package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft's NBT tag: a typed value that writes its binary payload. */
public interface Tag {
    byte getId();

    void write(DataOutput out) throws IOException;

    record ByteTag(byte value) implements Tag {
        @Override
        public byte getId() {
            return 1;
        }

        @Override
        public void write(DataOutput out) throws IOException {
            out.writeByte(value);
        }
    }

    record FloatTag(float value) implements Tag {
        @Override
        public byte getId() {
            return 5;
        }

        @Override
        public void write(DataOutput out) throws IOException {
            out.writeFloat(value);
        }
    }

    record StringTag(String value) implements Tag {
        @Override
        public byte getId() {
            return 8;
        }

        @Override
        public void write(DataOutput out) throws IOException {
            out.writeUTF(value);
        }
    }
}
