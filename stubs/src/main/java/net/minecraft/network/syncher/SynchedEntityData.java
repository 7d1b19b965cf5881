package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for Minecraft's synched entity data: values by accessor id, copied whole to a client mirror as it
 * starts tracking, and the values changed since the last send packed for the tracker.
 */
public class SynchedEntityData {

    private final Map<Integer, Object> values = new HashMap<>();
    private final Set<Integer> dirty = new LinkedHashSet<>();

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) values.get(accessor.id());
    }

    /**
     * Any id is accepted here; Minecraft rejects an accessor not defined for the entity.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!Objects.equals(values.put(accessor.id(), value), value)) {
            dirty.add(accessor.id());
        }
    }

    public void assignValues(SynchedEntityData from) {
        values.putAll(from.values);
    }

    /** The values changed since the last call, by id, or null when none has; they count as sent from here on. */
    public Map<Integer, Object> packDirty() {
        if (dirty.isEmpty()) {
            return null;
        }
        Map<Integer, Object> changed = new HashMap<>();
        dirty.forEach(id -> changed.put(id, values.get(id)));
        dirty.clear();
        return changed;
    }

    public void assignValues(Map<Integer, Object> changed) {
        values.putAll(changed);
    }
}
