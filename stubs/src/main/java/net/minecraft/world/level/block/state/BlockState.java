package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's block state: the block it is a state of. */
public record BlockState(Block getBlock) {

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(getBlock));
    }
}
