// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A message channel. Each message is encoded into a buffer with its index, and the client side of
 * every target player connected in-process gets it decoded and handled (on the game thread, before
 * the next client tick).
 */
public class SimpleChannel {
    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (byIndex.containsKey(index))
            throw new IllegalArgumentException("Channel " + name + ": message index " + index + " registered twice");
        Codec<MSG> codec = new Codec<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, codec);
        byType.put(messageType, codec);
    }

    @SuppressWarnings("unchecked")
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Codec<MSG> codec = (Codec<MSG>) byType.get(message.getClass());
        if (codec == null)
            throw new IllegalArgumentException("Channel " + name + ": unregistered message " + message.getClass().getName());
        // A new buffer is encoded for each target player, so the encoder runs once per player;
        // Forge's channel encodes one packet per send.
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf buf = standin.Network.newBuffer();
            // Forge writes the index as one byte, not as an int.
            buf.writeInt(codec.index);
            codec.encoder.accept(message, buf);
            standin.Network.toClient(player, () -> receive(buf));
        }
    }

    @SuppressWarnings("unchecked")
    private <MSG> void receive(FriendlyByteBuf buf) {
        Codec<MSG> codec = (Codec<MSG>) byIndex.get(buf.readInt());
        MSG decoded = codec.decoder.apply(buf);
        // Always PLAY_TO_CLIENT here; Forge takes the direction from the connection the message
        // arrived on.
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
        codec.handler.accept(decoded, () -> context);
        if (!context.getPacketHandled())
            standin.Host.LOG.warn("Channel {} ({}): message {} was not marked handled", name, version, decoded.getClass().getSimpleName());
    }
}
