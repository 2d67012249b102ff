// Stand-in for the GDT ad SDK's com.qq.e.ads.cfg.VideoOption: video ad playback options (no ad
// plays here, so the options are not kept).
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
