package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.entity.ClientAvatarState;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

/** Stand-in for Minecraft's client-side player: its tab-list info, skin and avatar motion. */
public abstract class AbstractClientPlayer extends Player {

    private PlayerInfo playerInfo;
    private final ClientAvatarState avatarState = new ClientAvatarState();

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public PlayerInfo getPlayerInfo() {
        // Never null here, unlike Minecraft, which looks the entry up on the connection and may
        // give null.
        if (playerInfo == null) {
            playerInfo = new PlayerInfo(getGameProfile(), false);
        }
        return playerInfo;
    }

    public PlayerSkin getSkin() {
        return getPlayerInfo().getSkin();
    }

    public ClientAvatarState avatarState() {
        return avatarState;
    }
}
