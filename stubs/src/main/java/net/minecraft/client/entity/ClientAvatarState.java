package net.minecraft.client.entity;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's client-side avatar motion: walk distance, cape sway and bob. */
public class ClientAvatarState {
    private Vec3 deltaMovementOnPreviousTick = Vec3.ZERO;
    private float walkDist;
    private float walkDistO;
    private double xCloak, yCloak, zCloak;
    private double xCloakO, yCloakO, zCloakO;
    private float bob;
    private float bobO;
}
