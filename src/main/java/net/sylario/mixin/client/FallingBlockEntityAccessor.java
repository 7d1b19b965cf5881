package net.sylario.mixin.client;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(FallingBlockEntity.class)
public interface FallingBlockEntityAccessor {
    @org.spongepowered.asm.mixin.gen.Accessor("blockState")
    void sylario_setBlockState(BlockState state);

    @org.spongepowered.asm.mixin.gen.Accessor("blockState")
    BlockState sylario_getBlockState();
}
