package net.minecraft.world.entity;

/** Stand-in for Minecraft's walk animation state: limb swing speed and position. */
public class WalkAnimationState {
    /**
     * Fields only; Minecraft's class also has the update methods.
     */
    private float speedOld;
    private float speed;
    private float position;
    private float positionScale = 1.0f;
}
