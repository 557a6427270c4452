// Stand-in for the native codec com.sdk.mediacodec.H264Decode: no native library here, so it only
// keeps the noise-reduction state that ServerBase creates and destroys.
package com.sdk.mediacodec;

public class H264Decode {
    public final boolean audio;
    private boolean noiseReduction;

    public H264Decode(boolean audio) {
        this.audio = audio;
    }

    public void createNoiseReducation() {
        noiseReduction = true;
    }

    public void destroyNoiseReducation() {
        noiseReduction = false;
    }
}
