package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Stand-in for Minecraft's tab-list entry of a player. Profiles here carry no textures (offline),
 * so the skin is the default one the game picks from the profile's UUID.
 */
public class PlayerInfo {

    private static final String[] DEFAULT_SKINS = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private final GameProfile profile;

    public PlayerInfo(GameProfile profile, boolean enforcesSecureChat) {
        this.profile = profile;
    }

    public PlayerSkin getSkin() {
        int index = Math.floorMod(profile.id().hashCode(), DEFAULT_SKINS.length * 2);
        PlayerModelType model = index < DEFAULT_SKINS.length ? PlayerModelType.SLIM : PlayerModelType.WIDE;
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", "entity/player/" + model.name().toLowerCase()
                + "/" + DEFAULT_SKINS[index % DEFAULT_SKINS.length]);
        ClientAsset.ResourceTexture body = new ClientAsset.ResourceTexture(id,
                Identifier.fromNamespaceAndPath("minecraft", "textures/" + id.getPath() + ".png"));
        return new PlayerSkin(body, null, null, model, false);
    }
}
