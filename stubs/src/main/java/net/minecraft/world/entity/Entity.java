package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's entity: id, UUID, type, level, position and rotations, and the flags the mod
 * sets (glowing, fire, invisibility, custom name, pose). On a client level, glowing is read from the synched
 * shared flags only, as in the game, so setting the glowing tag of a client-only entity shows nothing.
 */
public class Entity {

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID =
            new EntityDataAccessor<>(0, EntityDataSerializers.BYTE);
    private static final int FLAG_INVISIBLE = 5;
    private static final int FLAG_GLOWING = 6;

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean shouldDestroy() { return destroy; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData = new SynchedEntityData();
    private double x, y, z;
    public double xo, yo, zo, xOld, yOld, zOld;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public int tickCount;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean hasGlowingTag;
    private int remainingFireTicks;
    private Component customName;
    private boolean customNameVisible;
    private Pose pose = Pose.STANDING;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) 0);
    }

    /**
     * Only saves the previous position and rotation and counts ticks; unlike the game, fire never
     * burns down here.
     */
    public void tick() {
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public SynchedEntityData getEntityData() { return entityData; }

    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void setRemoved(RemovalReason reason) {
        removalReason = reason;
        level.onEntityRemoved(this);
    }
    public void discard() { setRemoved(RemovalReason.DISCARDED); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    /**
     * Only stores the coordinates; the game also moves the bounding box and block position.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return 0f; }
    public void setYHeadRot(float yHeadRot) {}

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public boolean isCrouching() { return pose == Pose.CROUCHING; }

    protected boolean getSharedFlag(int flag) {
        return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0;
    }

    protected void setSharedFlag(int flag, boolean set) {
        byte flags = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (set ? flags | 1 << flag : flags & ~(1 << flag)));
    }

    public boolean isCurrentlyGlowing() {
        return level != null && level.isClientSide() ? getSharedFlag(FLAG_GLOWING) : hasGlowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        hasGlowingTag = glowing;
        setSharedFlag(FLAG_GLOWING, isCurrentlyGlowing());
    }

    public boolean hasGlowingTag() { return hasGlowingTag; }

    public boolean isInvisible() { return getSharedFlag(FLAG_INVISIBLE); }
    public void setInvisible(boolean invisible) { setSharedFlag(FLAG_INVISIBLE, invisible); }

    /**
     * Reads only the tick count; the game also checks fire immunity and, on clients, the synched
     * on-fire flag.
     */
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }

    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public Component getName() {
        // A literal of the registry path, where the game gives the type's translated description.
        return hasCustomName() ? customName : Component.literal(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath());
    }

    /** No teams here: white, as for an entity in no team. */
    public int getTeamColor() { return 0xFFFFFF; }

    /** Recomputes the bounding box from the entity's scale; this host keeps no bounding boxes. */
    public void refreshDimensions() {}

    /** Updates whether the entity touches a fluid; this host's levels hold no fluids. */
    protected boolean updateFluidInteraction() { return false; }
}
