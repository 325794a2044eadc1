/*
 * Sets up the emoticon panel as an EmojiPanel that reads the "emoticon" texts in four columns, so
 * they show at 14sp.
 */
package emoticon;

import android.content.Context;
import android.widget.RelativeLayout;

import emoji.EmojiPanel;
import norvonor.traslatekeyboard.manglishkeyboard.R;

/** The emoticon panel: text faces such as :-) */
public class EmoticonPanel extends EmojiPanel {

    public EmoticonPanel(Context context, RelativeLayout parent) {
        super(context, parent, "emoticon", R.id.emotis_backspace, 4);
    }
}
