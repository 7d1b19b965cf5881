package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Stand-in for Fabric's packet sender of one connection. */
public interface PacketSender {
    void sendPacket(CustomPacketPayload payload);
}
