package net.minecraft.network.syncher;

/** Stand-in for Minecraft's synched-data serializer: names the type of a synched value. */
public interface EntityDataSerializer<T> {}
