package net.minecraft.server.network;

import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's server-side play connection. In singleplayer the client is in the same process:
 * a payload is encoded with its registered StreamCodec, decoded again and handed to the client's receivers;
 * a newly tracked entity is mirrored into the client level under the same network id, given its changed data,
 * and dropped from it again.
 */
public class ServerGamePacketListenerImpl {

    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    @SuppressWarnings("unchecked")
    public void send(CustomPacketPayload payload) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.clientboundPlay().get(payload.type().id());
        if (codec == null) {
            throw new IllegalStateException("Unregistered payload type " + payload.type().id());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        // Handled at once on the calling thread; in Minecraft the payload crosses the connection
        // and is handled later by the client.
        ClientPlayNetworking.receive(codec.decode(new FriendlyByteBuf(buf.toByteArray())));
    }

    public void sendAddEntity(Entity entity) {
        ClientLevel level = Minecraft.getInstance().level;
        Entity mirror = entity instanceof Player p
                ? new RemotePlayer(level, p.getGameProfile()) : entity.getType().create(level, EntitySpawnReason.LOAD);
        mirror.setId(entity.getId());
        mirror.setUUID(entity.getUUID());
        mirror.setPos(entity.getX(), entity.getY(), entity.getZ());
        mirror.getEntityData().assignValues(entity.getEntityData());
        level.addEntity(mirror);
    }

    /** Sets the changed entity data on the client's mirror of the entity, if the client has it. */
    public void sendEntityData(Entity entity, Map<Integer, Object> changed) {
        Entity mirror = Minecraft.getInstance().level.getEntity(entity.getId());
        if (mirror != null) {
            mirror.getEntityData().assignValues(changed);
        }
    }

    public void sendRemoveEntity(Entity entity) {
        Minecraft.getInstance().level.removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
    }
}
