/*
 * Exposes one generated getter and one setter for each private movement-history field of a client
 * avatar state. These fields are the previous tick's delta movement, walk distance, the cloak
 * position on three axes and the view bob. Each value is paired with an O-suffixed copy where one
 * exists.
 */
package net.sylario.mixin.client;

import net.minecraft.client.entity.ClientAvatarState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientAvatarState.class)
public interface ClientAvatarStateAccessor {
    @Accessor("deltaMovementOnPreviousTick")
    Vec3 sylario_getDeltaMovementOnPreviousTick();

    @Accessor("deltaMovementOnPreviousTick")
    void sylario_setDeltaMovementOnPreviousTick(Vec3 v);

    @Accessor("walkDist")
    float sylario_getWalkDist();

    @Accessor("walkDist")
    void sylario_setWalkDist(float v);

    /**
     * Following the game's naming convention, each O-suffixed field holds the previous tick's
     * value, and the game blends it with the current one by partial tick.
     */
    @Accessor("walkDistO")
    float sylario_getWalkDistO();

    @Accessor("walkDistO")
    void sylario_setWalkDistO(float v);

    /**
     * The cloak coordinates are three separate doubles, so copying a full cloak position takes
     * three setter calls, plus three more for the O fields.
     */
    @Accessor("xCloak")
    double sylario_getXCloak();

    @Accessor("xCloak")
    void sylario_setXCloak(double v);

    @Accessor("yCloak")
    double sylario_getYCloak();

    @Accessor("yCloak")
    void sylario_setYCloak(double v);

    @Accessor("zCloak")
    double sylario_getZCloak();

    @Accessor("zCloak")
    void sylario_setZCloak(double v);

    @Accessor("xCloakO")
    double sylario_getXCloakO();

    @Accessor("xCloakO")
    void sylario_setXCloakO(double v);

    @Accessor("yCloakO")
    double sylario_getYCloakO();

    @Accessor("yCloakO")
    void sylario_setYCloakO(double v);

    @Accessor("zCloakO")
    double sylario_getZCloakO();

    @Accessor("zCloakO")
    void sylario_setZCloakO(double v);

    @Accessor("bob")
    float sylario_getBob();

    @Accessor("bob")
    void sylario_setBob(float v);

    @Accessor("bobO")
    float sylario_getBobO();

    @Accessor("bobO")
    void sylario_setBobO(float v);

}
