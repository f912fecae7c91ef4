// Stand-in for the voice-clone SDK's training text item.
package tts.voiceclone.sdk.api.model;

public class CorpusData {
    private String corpusId;
    private String text;
}
