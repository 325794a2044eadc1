package emojiart;

import android.content.Context;
import android.widget.RelativeLayout;

import emoji.EmojiPanel;
import norvonor.traslatekeyboard.manglishkeyboard.R;

/** The emoji-art panel: small pictures made of text. */
public class EmojiArtPanel extends EmojiPanel {

    public EmojiArtPanel(Context context, RelativeLayout parent) {
        super(context, parent, "emojiart", R.id.emojiarts_backspace, 2);
    }
}
