package unnamed;

/** The text-to-speech setting's values (see {@link TextToSpeechSetting}). */
public interface TextToSpeechMode extends EnumIndexLookup {
}
