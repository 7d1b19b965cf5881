/*
 * Gives read and write access to the private playerInfo field of a client-side player, using
 * accessors that Mixin generates.
 */
package net.sylario.mixin.client;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractClientPlayer.class)
public interface AbstractClientPlayerAccessor {

    @Accessor("playerInfo")
    void sylario_setPlayerInfo(PlayerInfo playerInfo);

    @Accessor("playerInfo")
    PlayerInfo sylario_getPlayerInfo();
}
