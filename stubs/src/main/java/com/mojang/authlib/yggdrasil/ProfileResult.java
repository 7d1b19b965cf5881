package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

/** Stand-in for authlib's profile lookup result. */
public record ProfileResult(GameProfile profile) {}
