package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The framework's keyboard view under the name the keyboard service uses for its listener.
 */
public class CustomKeyboardView extends KeyboardView {

    /** The key, text and swipe callbacks of the keyboard view. */
    public interface OnKeyboardActionListener extends KeyboardView.OnKeyboardActionListener {
    }

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
