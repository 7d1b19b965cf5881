package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's client side of the play connection; the mod uses none of its members. */
public class ClientPacketListener {
}
