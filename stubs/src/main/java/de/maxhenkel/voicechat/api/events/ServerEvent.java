// Stand-in for the Simple Voice Chat API (host for the imposter mod), written from the mod's callers.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public interface ServerEvent extends Event {
    VoicechatServerApi getVoicechat();
}
