package net.minecraft.world.entity.animal.parrot;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's parrot: a mob with a colour variant, synched to clients. */
public class Parrot extends AgeableMob {

    private static final EntityDataAccessor<Integer> DATA_VARIANT_ID = new EntityDataAccessor<>(19, EntityDataSerializers.INT);

    public enum Variant {
        RED_BLUE, BLUE, GREEN, YELLOW_BLUE, GRAY;

        public static Variant byId(int id) {
            // Out-of-range ids wrap around here; the game maps them to RED_BLUE instead.
            return values()[Math.floorMod(id, values().length)];
        }
    }

    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
        setVariant(Variant.RED_BLUE);
    }

    public Variant getVariant() { return Variant.byId(entityData.get(DATA_VARIANT_ID)); }
    public void setVariant(Variant variant) { entityData.set(DATA_VARIANT_ID, variant.ordinal()); }
}
