/*
 * Turns an animation keyword into vanilla pose state on an entity render state. Both public entry
 * points ignore a null or empty keyword. Otherwise they first clear the spin, swim and fall-flying
 * flags and then set the pose for the keyword, so flags left by an earlier keyword on the same
 * state do not linger. Unknown keywords keep the existing pose but still get that reset.
 */
package net.sylario.disguise;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;

import org.jetbrains.annotations.Nullable;

/**
 * Applies a disguise animation name to a render state by setting its {@link Pose}
 * and the related render flags.
 */
public final class DisguiseAnimRenderState {
    private DisguiseAnimRenderState() {}

    /**
     * No mob type is passed here, so "sit" and "crouch" follow whatever
     * keepsProceduralClientAnimations returns for null.
     */
    public static void applyToAvatar(AvatarRenderState state, String anim) {
        if (anim == null || anim.isEmpty()) return;
        resetAnimFlags(state);
        applyPose(state, anim, null);
    }

    /** Mob disguises share {@link LivingEntityRenderState}. */
    public static void applyToMobLiving(LivingEntityRenderState state, String anim) {
        applyToMobLiving(state, anim, null);
    }

    /** {@code disguisedMobType} decides whether "sit"/"crouch" keep the mob's own procedural animation. */
    public static void applyToMobLiving(
            LivingEntityRenderState state, String anim, @Nullable EntityType<?> disguisedMobType) {
        if (anim == null || anim.isEmpty()) return;
        resetAnimFlags(state);
        applyPose(state, anim, disguisedMobType);
    }

    /**
     * Only humanoid states carry the swim and fall-flying fields, so those are cleared only after
     * the type check; swimAmount 0 means not swimming.
     */
    private static void resetAnimFlags(LivingEntityRenderState state) {
        state.isAutoSpinAttack = false;
        if (state instanceof HumanoidRenderState h) {
            h.isVisuallySwimming = false;
            h.swimAmount = 0f;
            h.isFallFlying = false;
        }
    }

    private static void applyPose(LivingEntityRenderState state, String anim, @Nullable EntityType<?> disguisedMobType) {
        switch (anim) {
            case "swim" -> {
                state.pose = Pose.SWIMMING;
                if (state instanceof HumanoidRenderState h) {
                    h.isVisuallySwimming = true;
                    h.swimAmount = 1f;
                }
            }
            case "spin" -> {
                state.pose = Pose.SPIN_ATTACK;
                state.isAutoSpinAttack = true;
            }
            case "die" -> {
                state.pose = Pose.DYING;
                // Math.max raises deathTime to at least 20 without lowering a larger value, e.g. 5
                // becomes 20 and 30 stays 30.
                state.deathTime = Math.max(state.deathTime, 20.0f);
            }
            case "sit" -> {
                // This break leaves the switch and keeps the pose as it was, so the mob keeps its
                // own animation. Otherwise "sit" uses the same crouching pose as "crouch".
                if (ClientDisguiseStore.keepsProceduralClientAnimations(disguisedMobType)) break;
                state.pose = Pose.CROUCHING;
            }
            case "sleep" -> state.pose = Pose.SLEEPING;
            case "crouch" -> {
                if (ClientDisguiseStore.keepsProceduralClientAnimations(disguisedMobType)) break;
                state.pose = Pose.CROUCHING;
            }
            case "emerge" -> state.pose = Pose.EMERGING;
            case "dig" -> state.pose = Pose.DIGGING;
            case "roar" -> state.pose = Pose.ROARING;
            case "sniff" -> state.pose = Pose.SNIFFING;
            case "slide" -> state.pose = Pose.SLIDING;
            default -> {}
        }
    }
}
