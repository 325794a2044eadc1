package norvonor.traslatekeyboard.manglishkeyboard;

/** Receives the text that the speech panel recognised. */
public interface SpeechListener {
    void onSpeechResult(String result);
}
