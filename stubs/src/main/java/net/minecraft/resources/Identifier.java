package net.minecraft.resources;

import com.mojang.brigadier.StringReader;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Stand-in for Minecraft's namespaced id ({@code namespace:path}, namespace "minecraft" when left out).
 */
public record Identifier(String namespace, String path) {

    public static final StreamCodec<FriendlyByteBuf, Identifier> STREAM_CODEC =
            StreamCodec.of((buf, id) -> buf.writeUtf(id.toString()), buf -> parse(buf.readUtf()));

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // No check here, unlike Minecraft, which throws when the namespace or path holds a
        // character that ids may not hold.
        return new Identifier(namespace, path);
    }

    /** The id, or null when it holds a character that ids may not hold. */
    public static Identifier tryParse(String id) {
        if (id == null || !id.chars().allMatch(Identifier::isAllowed)) {
            return null;
        }
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return namespace.isEmpty() || path.isEmpty() || namespace.contains("/") || path.contains(":")
                ? null : new Identifier(namespace, path);
    }

    public static Identifier parse(String id) {
        Identifier parsed = tryParse(id);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid id: " + id);
        }
        return parsed;
    }

    /** Reads an id at the reader's cursor, as the identifier command argument does. */
    public static Identifier read(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && isAllowed(reader.peek())) {
            reader.skip();
        }
        // An invalid id gives null here, unlike Minecraft, which resets the cursor and throws a
        // command syntax exception.
        return tryParse(reader.getString().substring(start, reader.getCursor()));
    }

    public static boolean isAllowed(int c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || c == '/' || c == ':';
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
