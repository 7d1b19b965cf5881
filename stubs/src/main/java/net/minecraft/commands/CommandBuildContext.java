package net.minecraft.commands;

/** Stand-in for Minecraft's registry access for command arguments; this host's arguments need none. */
public interface CommandBuildContext {}
