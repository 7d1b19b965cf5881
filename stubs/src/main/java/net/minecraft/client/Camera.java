package net.minecraft.client;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's camera: a position handed to the render state. */
public class Camera {

    private final Vec3 position = Vec3.ZERO;

    public void extractRenderState(CameraRenderState state, float partialTick) {
        state.pos = position;
    }
}
