package drawer;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer toggle's indicator. When isMirrored() is false it always points as in a left-to-right
 * layout; otherwise it follows the layout direction.
 */
public class ToggleDrawable extends DrawerArrowDrawable {

    public ToggleDrawable(Context context) {
        super(context);
    }

    public boolean isMirrored() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        int direction = isMirrored() ? ARROW_DIRECTION_START : ARROW_DIRECTION_LEFT;
        if (getDirection() != direction) setDirection(direction);
        super.draw(canvas);
    }
}
