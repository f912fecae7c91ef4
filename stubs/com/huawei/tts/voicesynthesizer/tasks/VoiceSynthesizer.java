// Stand-in for the vendor local speech engine's callback types (the engine itself is absent).
package com.huawei.tts.voicesynthesizer.tasks;

public final class VoiceSynthesizer {
    private VoiceSynthesizer() {
    }

    public interface OutputAudioStream {
        void onData(byte[] data, int totalSamples, int sampleRate);

        void onError(TtsException exception);

        void onTextEnd(SynthesizerStat stat);
    }

    public static class SynthesizerStat {
    }
}
