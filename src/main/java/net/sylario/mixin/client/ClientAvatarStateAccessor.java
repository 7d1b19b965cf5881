package net.sylario.mixin.client;

import net.minecraft.client.entity.ClientAvatarState;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ClientAvatarState.class)
public interface ClientAvatarStateAccessor {
    @org.spongepowered.asm.mixin.gen.Accessor("deltaMovementOnPreviousTick")
    net.minecraft.world.phys.Vec3 sylario_getDeltaMovementOnPreviousTick();

    @org.spongepowered.asm.mixin.gen.Accessor("deltaMovementOnPreviousTick")
    void sylario_setDeltaMovementOnPreviousTick(net.minecraft.world.phys.Vec3 v);

    @org.spongepowered.asm.mixin.gen.Accessor("walkDist")
    float sylario_getWalkDist();

    @org.spongepowered.asm.mixin.gen.Accessor("walkDist")
    void sylario_setWalkDist(float v);

    @org.spongepowered.asm.mixin.gen.Accessor("walkDistO")
    float sylario_getWalkDistO();

    @org.spongepowered.asm.mixin.gen.Accessor("walkDistO")
    void sylario_setWalkDistO(float v);

    @org.spongepowered.asm.mixin.gen.Accessor("xCloak")
    double sylario_getXCloak();

    @org.spongepowered.asm.mixin.gen.Accessor("xCloak")
    void sylario_setXCloak(double v);

    @org.spongepowered.asm.mixin.gen.Accessor("yCloak")
    double sylario_getYCloak();

    @org.spongepowered.asm.mixin.gen.Accessor("yCloak")
    void sylario_setYCloak(double v);

    @org.spongepowered.asm.mixin.gen.Accessor("zCloak")
    double sylario_getZCloak();

    @org.spongepowered.asm.mixin.gen.Accessor("zCloak")
    void sylario_setZCloak(double v);

    @org.spongepowered.asm.mixin.gen.Accessor("xCloakO")
    double sylario_getXCloakO();

    @org.spongepowered.asm.mixin.gen.Accessor("xCloakO")
    void sylario_setXCloakO(double v);

    @org.spongepowered.asm.mixin.gen.Accessor("yCloakO")
    double sylario_getYCloakO();

    @org.spongepowered.asm.mixin.gen.Accessor("yCloakO")
    void sylario_setYCloakO(double v);

    @org.spongepowered.asm.mixin.gen.Accessor("zCloakO")
    double sylario_getZCloakO();

    @org.spongepowered.asm.mixin.gen.Accessor("zCloakO")
    void sylario_setZCloakO(double v);

    @org.spongepowered.asm.mixin.gen.Accessor("bob")
    float sylario_getBob();

    @org.spongepowered.asm.mixin.gen.Accessor("bob")
    void sylario_setBob(float v);

    @org.spongepowered.asm.mixin.gen.Accessor("bobO")
    float sylario_getBobO();

    @org.spongepowered.asm.mixin.gen.Accessor("bobO")
    void sylario_setBobO(float v);

}
