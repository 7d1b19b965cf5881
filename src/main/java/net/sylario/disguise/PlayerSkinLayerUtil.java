package net.sylario.disguise;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.MappingResolver;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.entity.Avatar;

/**
 * Resolves {@link Avatar}'s player skin-layer {@link EntityDataAccessor} (hat / jacket / sleeves / legs bitmask).
 * Official names ({@code PLAYER_MODEL_PARTS} / older {@code DATA_PLAYER_MODE_CUSTOMISATION}) are mapped via
 * Fabric's {@link MappingResolver} so the field is found under the runtime names.
 */
public final class PlayerSkinLayerUtil {

    /**
     * Resolved once at class initialisation and may be null, so callers must handle null.
     */
    private static final EntityDataAccessor<Byte> PLAYER_SKIN_LAYERS = resolve();

    private PlayerSkinLayerUtil() {}

    /**
     * The live customisation accessor for the current Minecraft runtime.
     */
    public static EntityDataAccessor<Byte> playerModelPartsOrNull() {
        return PLAYER_SKIN_LAYERS;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static EntityDataAccessor<Byte> resolve() {
        String owner = "net.minecraft.world.entity.Avatar";
        // The JVM descriptor of the field type, which mapFieldName needs to identify the field.
        String desc = "Lnet/minecraft/network/syncher/EntityDataAccessor;";
        String[] officialNames = {
                "PLAYER_MODEL_PARTS",
                "DATA_PLAYER_MODE_CUSTOMISATION",
        };
        MappingResolver resolver = FabricLoader.getInstance().getMappingResolver();
        // The newer name is tried first, then the older one.
        for (String official : officialNames) {
            // It is not known which namespace holds the official names, so each one is tried as
            // the source. Unknown names and missing fields fall through to the next try.
            for (String ns : resolver.getNamespaces()) {
                try {
                    String runtime = resolver.mapFieldName(ns, owner, official, desc);
                    Field f = Avatar.class.getDeclaredField(runtime);
                    f.setAccessible(true);
                    Object v = f.get(null);
                    // Skips a mapped field that does not hold an accessor.
                    if (v instanceof EntityDataAccessor acc) {
                        return (EntityDataAccessor<Byte>) acc;
                    }
                } catch (Throwable ignored) {
                    // try next namespace / name
                }
            }
        }
        return (EntityDataAccessor<Byte>) scanByteSkinBitmaskAccessor();
    }

    /**
     * Last resort if neither official name could be mapped:
     * picks the static {@link EntityDataSerializers#BYTE} accessor of {@code Avatar} with the lowest id.
     */
    @SuppressWarnings("unchecked")
    private static EntityDataAccessor<?> scanByteSkinBitmaskAccessor() {
        ArrayList<EntityDataAccessor<?>> bytes = new ArrayList<>();
        for (Field f : Avatar.class.getDeclaredFields()) {
            // Only static fields whose declared type is exactly EntityDataAccessor are considered.
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != EntityDataAccessor.class) {
                continue;
            }
            f.setAccessible(true);
            try {
                EntityDataAccessor<?> acc = (EntityDataAccessor<?>) f.get(null);
                if (acc.serializer() == EntityDataSerializers.BYTE) {
                    bytes.add(acc);
                }
            } catch (Throwable ignored) {
            }
        }
        if (bytes.isEmpty()) {
            return null;
        }
        if (bytes.size() == 1) {
            return bytes.get(0);
        }
        // With byte accessors of ids 15 and 17, id 15 is chosen. The list is non-empty here, so
        // orElse is never used.
        return bytes.stream().min(Comparator.comparingInt(EntityDataAccessor::id)).orElse(bytes.get(0));
    }
}
