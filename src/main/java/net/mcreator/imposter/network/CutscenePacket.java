/*
 * Carries one cutscene state as a fifteen-field record, together with the three functions
 * ImposterMod registers for it. encode writes the fields in declaration order and decode reads
 * them back in that same order. handle passes the rebuilt packet to ImposterCutsceneClient.
 */
package net.mcreator.imposter.network;

import java.util.function.Supplier;

import net.mcreator.imposter.client.ImposterCutsceneClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * One tick of an imposter's kill cutscene, sent from the server to the clients of its dimension.
 */
public record CutscenePacket(int imposterId, int playerId, long instance, int stage, int totalTicks, int sceneTick,
		double anchorX, double anchorY, double anchorZ, float facingYaw,
		double playerX, double playerY, double playerZ, float playerYaw, float playerPitch) {

	/**
	 * Writes five ints, one long, six doubles and three floats: 20 + 8 + 48 + 12 = 88 bytes per
	 * packet. Any field that is added or moved must change both methods alike.
	 */
	public static void encode(CutscenePacket packet, FriendlyByteBuf buffer) {
		buffer.writeInt(packet.imposterId);
		buffer.writeInt(packet.playerId);
		buffer.writeLong(packet.instance);
		buffer.writeInt(packet.stage);
		buffer.writeInt(packet.totalTicks);
		buffer.writeInt(packet.sceneTick);
		buffer.writeDouble(packet.anchorX);
		buffer.writeDouble(packet.anchorY);
		buffer.writeDouble(packet.anchorZ);
		buffer.writeFloat(packet.facingYaw);
		buffer.writeDouble(packet.playerX);
		buffer.writeDouble(packet.playerY);
		buffer.writeDouble(packet.playerZ);
		buffer.writeFloat(packet.playerYaw);
		buffer.writeFloat(packet.playerPitch);
	}

	public static CutscenePacket decode(FriendlyByteBuf buffer) {
		// Java evaluates constructor arguments left to right, so these reads line up with the
		// writes in encode.
		return new CutscenePacket(buffer.readInt(), buffer.readInt(), buffer.readLong(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
				buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat(),
				buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat(), buffer.readFloat());
	}

	/**
	 * enqueueWork moves ImposterCutsceneClient.handlePacket onto the main thread instead of the
	 * network thread. The packet is marked handled at once, before that work runs.
	 */
	public static void handle(CutscenePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Only sent to clients, so the handler always runs on the client side.
		context.enqueueWork(() -> ImposterCutsceneClient.handlePacket(packet));
		context.setPacketHandled(true);
	}
}
