package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.players.ProfileResolver;

/**
 * Stand-in for Minecraft's server services. There is no network here: like a server in offline mode,
 * a well-formed name (3 to 16 of A-Z a-z 0-9 _) resolves to an offline-style profile, anything else to
 * nothing, and the session service knows only the profiles resolved so far (they carry no textures).
 */
public record Services(MinecraftSessionService sessionService, ProfileResolver profileResolver) {

    public static Services offline() {
        Map<UUID, GameProfile> resolved = new ConcurrentHashMap<>();
        ProfileResolver resolver = name -> {
            if (name == null || !name.matches("[A-Za-z0-9_]{3,16}")) {
                return Optional.empty();
            }
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            GameProfile profile = new GameProfile(id, name);
            resolved.put(id, profile);
            return Optional.of(profile);
        };
        MinecraftSessionService sessions = (id, secure) -> {
            GameProfile profile = resolved.get(id);
            return profile == null ? null : new ProfileResult(profile);
        };
        return new Services(sessions, resolver);
    }
}
