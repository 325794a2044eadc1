package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The speech panel. First form: the full recogniser comes with the speech job. */
public class SpeechRecognizerView extends LinearLayout {
    private SpeechListener listener;

    public SpeechRecognizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeechToTextListner(SpeechListener listener) {
        this.listener = listener;
    }

    public static void resetState() {
    }
}
