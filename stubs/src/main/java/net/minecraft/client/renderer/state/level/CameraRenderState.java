package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's camera render state. */
public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
}
