// Stand-in for the Simple Voice Chat API (host for the imposter mod), written from the mod's callers.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.EntityAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.util.UUID;
import java.util.function.Supplier;
import javax.annotation.Nullable;

public interface VoicechatServerApi extends VoicechatApi {
    @Nullable
    EntityAudioChannel createEntityAudioChannel(UUID channelId, Entity entity);

    AudioPlayer createAudioPlayer(AudioChannel audioChannel, OpusEncoder encoder, Supplier<short[]> audioSupplier);
}
