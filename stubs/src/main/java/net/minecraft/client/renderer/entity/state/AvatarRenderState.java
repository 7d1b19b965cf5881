package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.player.PlayerSkin;

/** Stand-in for Minecraft's player-shaped render state: profile name, skin, cape, ears, shoulder parrots. */
public class AvatarRenderState extends HumanoidRenderState {
    public String name = "Steve";
    public PlayerSkin skin;
    public boolean showCape;
    public boolean showExtraEars;
    public Parrot.Variant parrotOnLeftShoulder;
    public Parrot.Variant parrotOnRightShoulder;
}
