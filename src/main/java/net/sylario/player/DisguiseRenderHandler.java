/*
 * Keeps per-UUID client render state for player disguises: whether info is present, whether the
 * model is drawn upside down, and whether extra ears are shown. Instances are created lazily by
 * get and held in a static map until remove or clearAll drops them. applyFromPlayerDisguise fills
 * that state from a disguise profile and its player and mob options.
 */
package net.sylario.player;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.sylario.disguise.ClientDisguiseStore;

public final class DisguiseRenderHandler {
    /**
     * Keyed by the UUID given to get; applyFromPlayerDisguise passes the disguise profile's id, so
     * entities disguised as the same profile share one entry.
     */
    private static final Map<UUID, DisguiseRenderHandler> INSTANCES = new HashMap<>();

    private boolean hasInfo;
    private boolean upsideDown;
    private boolean hasEars;

    private DisguiseRenderHandler() {}

    /**
     * A newly created instance has all three flags false until a setter runs.
     */
    public static DisguiseRenderHandler get(UUID entityId) {
        return INSTANCES.computeIfAbsent(entityId, id -> new DisguiseRenderHandler());
    }

    public static void remove(UUID entityId) {
        INSTANCES.remove(entityId);
    }

    public static void clearAll() {
        INSTANCES.clear();
    }

    public boolean getHasInfo() {
        return hasInfo;
    }

    public void setHasInfo(boolean hasInfo) {
        this.hasInfo = hasInfo;
    }

    public boolean isUpsideDown() {
        return upsideDown;
    }

    public void setUpsideDown(boolean upsideDown) {
        this.upsideDown = upsideDown;
    }

    public boolean getHasEars() {
        return hasEars;
    }

    public void setHasEars(boolean hasEars) {
        this.hasEars = hasEars;
    }

    private static boolean isUpsideDownName(String name) {
        // The match ignores case, and a null name counts as no match.
        return name != null && ("Dinnerbone".equalsIgnoreCase(name) || "Grumm".equalsIgnoreCase(name));
    }

    public static void applyFromPlayerDisguise(GameProfile profile,
                                               ClientDisguiseStore.PlayerOptions o,
                                               ClientDisguiseStore.MobOptions m) {
        if (profile == null) {
            return;
        }

        // The handler is keyed by the disguise profile's id, not the id of the entity wearing it.
        DisguiseRenderHandler h = get(profile.id());
        h.setHasInfo(true);

        // Player options take precedence: if upsideDown is set, the name is never checked.
        // Otherwise a mob custom name such as "grumm" still sets down, and null options leave it
        // false.
        boolean down = o != null && o.upsideDown();
        if (!down && m != null && isUpsideDownName(m.customName())) {
            down = true;
        }
        h.setUpsideDown(down);
        // Ears come only from the player options, so null options leave them off.
        h.setHasEars(o != null && o.showExtraEars());
    }
}
