/*
 * Lets the user dictate text. A tap on the mic starts a fresh SpeechRecognizer, this view receives
 * its callbacks, and the first recognised result goes to the SpeechListener. The status text reads
 * "listening" while a recognizer runs and returns to the tap prompt whenever stop runs. The static
 * current field lets resetState reach the most recently built panel.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The speech panel: its mic button runs Android's speech recogniser in Malayalam while translate is
 * on, else in English, and hands the best result to the listener.
 */
public class SpeechRecognizerView extends LinearLayout implements RecognitionListener {
    /**
     * The last panel constructed; resetState acts only on this one.
     */
    private static SpeechRecognizerView current;
    private final TextView status;
    private SpeechListener listener;
    private SpeechRecognizer recognizer;

    public SpeechRecognizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.speech_view, this, true);
        status = findViewById(R.id.speech_status);
        findViewById(R.id.speech_mic).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startListening();
            }
        });
        current = this;
    }

    public void setSpeechToTextListner(SpeechListener listener) {
        this.listener = listener;
    }

    /** Stops listening, so that the next start takes the language of the translate state. */
    public static void resetState() {
        if (current != null) current.stop();
    }

    void startListening() {
        // Destroys any recognizer still running, so a second tap does not leave the first session
        // open.
        stop();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The language is read from the stored translate flag on every start, so a change applies
        // at the next tap: ml-IN when the flag is on, en-US when it is off.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, new KeyboardHeight(getContext()).isTranslateEnabled() ? "ml-IN" : "en-US");
        recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
        recognizer.setRecognitionListener(this);
        recognizer.startListening(intent);
        status.setText(R.string.speech_listening);
    }

    private void stop() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        status.setText(R.string.speech_tap);
    }

    @Override
    public void onResults(Bundle results) {
        List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The recognizer is destroyed before the listener runs, so the view is already idle when
        // the text arrives.
        stop();
        // Recognition results are ordered by confidence, so index 0 is the best match. Missing or
        // empty results are dropped.
        if (texts != null && !texts.isEmpty() && listener != null) listener.onSpeechResult(texts.get(0));
    }

    @Override
    public void onError(int error) {
        // Any error ends the session and resets the status to the tap prompt.
        stop();
    }

    /**
     * The remaining callbacks are required by RecognitionListener but need no handling here.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
