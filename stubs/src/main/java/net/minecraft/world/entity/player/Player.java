package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's player: its profile and the parrot variants sitting on its shoulders. */
public abstract class Player extends Avatar {

    private static final EntityDataAccessor<OptionalInt> DATA_SHOULDER_PARROT_LEFT =
            new EntityDataAccessor<>(19, EntityDataSerializers.OPTIONAL_UNSIGNED_INT);
    private static final EntityDataAccessor<OptionalInt> DATA_SHOULDER_PARROT_RIGHT =
            new EntityDataAccessor<>(20, EntityDataSerializers.OPTIONAL_UNSIGNED_INT);

    private final GameProfile gameProfile;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
        entityData.set(DATA_SHOULDER_PARROT_LEFT, OptionalInt.empty());
        entityData.set(DATA_SHOULDER_PARROT_RIGHT, OptionalInt.empty());
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Optional<Parrot.Variant> getShoulderParrotLeft() { return shoulder(DATA_SHOULDER_PARROT_LEFT); }
    public Optional<Parrot.Variant> getShoulderParrotRight() { return shoulder(DATA_SHOULDER_PARROT_RIGHT); }

    /** Seats a parrot of this variant on a shoulder, or empties the shoulder when the variant is null. */
    public void setShoulderParrot(boolean left, Parrot.Variant variant) {
        entityData.set(left ? DATA_SHOULDER_PARROT_LEFT : DATA_SHOULDER_PARROT_RIGHT,
                variant == null ? OptionalInt.empty() : OptionalInt.of(variant.ordinal()));
    }

    private Optional<Parrot.Variant> shoulder(EntityDataAccessor<OptionalInt> accessor) {
        OptionalInt id = entityData.get(accessor);
        return id.isPresent() ? Optional.of(Parrot.Variant.byId(id.getAsInt())) : Optional.empty();
    }
}
