package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's client: its level, renderers and tick. The newest one made is the instance.
 * The level's type is a parameter so that the mod's pattern matches on it, written for the game's Java 21,
 * also compile on Java 17.
 */
public class Minecraft<L extends Level> {

    private static Minecraft<ClientLevel> instance;

    public L level;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final DeltaTracker deltaTracker = runsNormally -> 1.0f;

    public static Minecraft<ClientLevel> create() {
        instance = new Minecraft<>();
        return instance;
    }

    public static Minecraft<ClientLevel> getInstance() {
        return instance;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public boolean shouldEntityAppearGlowing(Entity entity) {
        return entity.isCurrentlyGlowing();
    }

    /** One client tick: the level's entities, then Fabric's END_CLIENT_TICK. */
    public void tick() {
        if (level instanceof ClientLevel clientLevel) {
            clientLevel.tickEntities();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
