package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/** Stand-in for Minecraft's packet buffer: big-endian values over a growable byte array with its own read position. */
public class FriendlyByteBuf {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
        this(new byte[0]);
    }

    public FriendlyByteBuf(byte[] data) {
        this.data = data;
        this.writerIndex = data.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, writerIndex);
    }

    public FriendlyByteBuf writeByte(int value) {
        return write(value, 1);
    }

    public byte readByte() {
        return (byte) read(1);
    }

    public FriendlyByteBuf writeInt(int value) {
        return write(value, 4);
    }

    public int readInt() {
        return (int) read(4);
    }

    public FriendlyByteBuf writeLong(long value) {
        return write(value, 8);
    }

    public long readLong() {
        return read(8);
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    /** Writes an int byte length, then the UTF-8 bytes. */
    public FriendlyByteBuf writeUtf(String value) {
        // Prefixes a 4-byte int length; Minecraft writes the length as a VarInt and caps the
        // string's size.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        for (byte b : bytes) {
            writeByte(b);
        }
        return this;
    }

    public String readUtf() {
        int length = readInt();
        ensureReadable(length);
        String value = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return value;
    }

    public FriendlyByteBuf writeUUID(UUID value) {
        return writeLong(value.getMostSignificantBits()).writeLong(value.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    private FriendlyByteBuf write(long value, int bytes) {
        ensureWritable(bytes);
        for (int shift = 8 * (bytes - 1); shift >= 0; shift -= 8) {
            data[writerIndex++] = (byte) (value >>> shift);
        }
        return this;
    }

    private long read(int bytes) {
        ensureReadable(bytes);
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value = (value << 8) | (data[readerIndex++] & 0xFF);
        }
        return value;
    }

    private void ensureWritable(int bytes) {
        if (writerIndex + bytes > data.length) {
            data = Arrays.copyOf(data, Math.max(16, 2 * (writerIndex + bytes)));
        }
    }

    private void ensureReadable(int bytes) {
        if (bytes < 0 || bytes > writerIndex - readerIndex) {
            throw new IndexOutOfBoundsException("Cannot read " + bytes + " bytes at " + readerIndex);
        }
    }
}
