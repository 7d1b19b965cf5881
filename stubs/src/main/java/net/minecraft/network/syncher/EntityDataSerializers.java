package net.minecraft.network.syncher;

import java.util.OptionalInt;

/** Stand-in for Minecraft's synched-data serializers used by this host. */
public final class EntityDataSerializers {
    /**
     * Empty markers here; the game's serializers also encode values.
     */
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<OptionalInt> OPTIONAL_UNSIGNED_INT = new EntityDataSerializer<>() {};

    private EntityDataSerializers() {}
}
