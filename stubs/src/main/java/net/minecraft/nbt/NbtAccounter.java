package net.minecraft.nbt;

/** Stand-in for Minecraft's NBT size accounter: enforces no limits. */
public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
