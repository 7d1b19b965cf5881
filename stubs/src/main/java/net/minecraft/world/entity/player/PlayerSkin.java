package net.minecraft.world.entity.player;

import java.util.Optional;

import net.minecraft.core.ClientAsset;

/** Stand-in for Minecraft's player skin: body, cape and elytra textures and the arm model. */
public record PlayerSkin(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra,
                         PlayerModelType model, boolean secure) {

    public record Patch(Optional<ClientAsset.ResourceTexture> body, Optional<ClientAsset.ResourceTexture> cape,
                        Optional<ClientAsset.ResourceTexture> elytra, Optional<PlayerModelType> model) {

        public static Patch create(Optional<ClientAsset.ResourceTexture> body, Optional<ClientAsset.ResourceTexture> cape,
                                   Optional<ClientAsset.ResourceTexture> elytra, Optional<PlayerModelType> model) {
            return new Patch(body, cape, elytra, model);
        }
    }

    public PlayerSkin with(Patch patch) {
        return new PlayerSkin(patch.body().<ClientAsset.Texture>map(t -> t).orElse(body),
                patch.cape().<ClientAsset.Texture>map(t -> t).orElse(cape),
                patch.elytra().<ClientAsset.Texture>map(t -> t).orElse(elytra),
                patch.model().orElse(model), secure);
    }
}
