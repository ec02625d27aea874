// Stand-in for the Simple Voice Chat API (host for the imposter mod), written from the mod's callers.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.packets.Packet;
import javax.annotation.Nullable;

public interface PacketEvent<T extends Packet> extends ServerEvent {
    T getPacket();

    @Nullable
    VoicechatConnection getSenderConnection();
}
