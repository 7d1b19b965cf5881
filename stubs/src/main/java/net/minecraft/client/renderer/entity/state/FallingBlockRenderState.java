package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's falling block render state. */
public class FallingBlockRenderState extends EntityRenderState {
    public BlockState blockState;
}
