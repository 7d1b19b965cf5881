package net.minecraft.network.syncher;

/** Stand-in for Minecraft's synched-data key: an id within the entity and its serializer. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
