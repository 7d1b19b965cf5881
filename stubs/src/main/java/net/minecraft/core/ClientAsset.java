package net.minecraft.core;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's client asset ids (skin and cape textures). */
public interface ClientAsset {

    interface Texture {
        Identifier texturePath();
    }

    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {}
}
