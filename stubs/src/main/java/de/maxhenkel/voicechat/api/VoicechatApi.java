// Stand-in for the Simple Voice Chat API (host for the imposter mod), written from the mod's callers.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

public interface VoicechatApi {
    OpusEncoder createEncoder();

    OpusDecoder createDecoder();

    Entity fromEntity(Object entity);
}
