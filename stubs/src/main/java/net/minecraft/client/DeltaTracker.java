package net.minecraft.client;

/** Stand-in for Minecraft's frame timing: the part of a tick elapsed at this frame. */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
