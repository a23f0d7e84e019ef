// Stand-in for AdSurge's AdConfig: the request settings (sound) passed with each load.
package com.adsurge.adn.ads;

public class AdConfig {
    public enum SoundState {
        DEFAULT,
        MUTED,
        UNMUTED
    }

    private final SoundState soundState;

    private AdConfig(SoundState soundState) {
        this.soundState = soundState;
    }

    public static class Builder {
        private SoundState soundState = SoundState.DEFAULT;

        public Builder mute(SoundState soundState) {
            this.soundState = soundState;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(soundState);
        }
    }
}
