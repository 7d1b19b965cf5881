/*
 * Gives read and write access to the private block state field of a falling block entity, so code
 * can change which block it carries.
 */
package net.sylario.mixin.client;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FallingBlockEntity.class)
public interface FallingBlockEntityAccessor {
    @Accessor("blockState")
    void sylario_setBlockState(BlockState state);

    @Accessor("blockState")
    BlockState sylario_getBlockState();
}
