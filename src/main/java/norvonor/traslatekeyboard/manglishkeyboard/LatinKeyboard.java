package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * A keyboard from res/xml whose rows are stretched to fill the given height, with an enter key
 * that follows the text field's action.
 */
public class LatinKeyboard extends Keyboard {
    private int height;
    private Key enterKey;

    public LatinKeyboard(Context context, int xmlLayoutResId, int height) {
        super(context, xmlLayoutResId);
        int natural = super.getHeight();
        this.height = height > 0 ? height : natural;
        float scale = natural > 0 ? (float) this.height / natural : 1f;
        for (Key key : getKeys()) {
            int bottom = Math.round((key.y + key.height) * scale);
            key.y = Math.round(key.y * scale);
            key.height = bottom - key.y;
            if (key.codes[0] == 10) enterKey = key;
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** Labels the enter key with the field's action; without one it keeps the return icon. */
    public void setImeOptions(Resources res, int options) {
        if (enterKey == null) return;
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                enterKey.label = "Go";
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.label = "Next";
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.label = "Search";
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.label = "Send";
                break;
            default:
                enterKey.label = null;
        }
        if (enterKey.label != null) enterKey.icon = null;
    }
}
