package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Optional;

/** Stand-in for Minecraft's name-to-profile lookup. */
public interface ProfileResolver {
    Optional<GameProfile> fetchByName(String name);
}
