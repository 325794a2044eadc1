package gif;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

import norvonor.traslatekeyboard.manglishkeyboard.AppConstants;
import sticker.StickerPanel;

/** The keyboard's GIF panel: the images of AppConstants.gifMap, shared like stickers. */
public class GifPanel extends StickerPanel {

    public GifPanel(Context context, RelativeLayout parent) {
        super(context, parent);
    }

    @Override
    protected Map<String, String> items() {
        return AppConstants.gifMap;
    }
}
