package net.minecraft.client.renderer.entity.state;

/** Stand-in for Minecraft's humanoid render state. */
public class HumanoidRenderState extends LivingEntityRenderState {
    public boolean isVisuallySwimming;
    public float swimAmount;
    public boolean isFallFlying;
}
