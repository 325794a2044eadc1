/*
 * Makes a held view repeat its click, as a delete key does. The listener clicks at once on
 * touch-down, schedules a Runnable on the main looper after firstDelayMs, and that Runnable clicks
 * again and reposts itself every repeatMs. Touch-up or cancel removes it. Any other action is left
 * to the view.
 */
package widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/** Touch helpers for the keyboard's panels. */
public class RepeatTouchHelper {

    /**
     * Clicks once when pressed, then again after firstDelayMs and every repeatMs while held.
     */
    public static class RepeatTouchListener implements View.OnTouchListener {
        private final int firstDelayMs;
        private final int repeatMs;
        private final View.OnClickListener clickListener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * The view of the current press. The repeating Runnable passes it to the click listener,
         * and it is cleared on release.
         */
        private View pressedView;

        private final Runnable repeater = new Runnable() {
            @Override
            public void run() {
                // Reposts itself before clicking, so the chain keeps running until removeCallbacks
                // ends it.
                handler.postDelayed(this, repeatMs);
                clickListener.onClick(pressedView);
            }
        };

        public RepeatTouchListener(int firstDelayMs, int repeatMs, View.OnClickListener clickListener) {
            this.firstDelayMs = firstDelayMs;
            this.repeatMs = repeatMs;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressedView = view;
                    // Drops any chain that is still pending, so a second touch-down never runs two
                    // repeat chains at once.
                    handler.removeCallbacks(repeater);
                    handler.postDelayed(repeater, firstDelayMs);
                    view.setPressed(true);
                    clickListener.onClick(view);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(repeater);
                    view.setPressed(false);
                    pressedView = null;
                    return true;
            }
            // Returns false for moves and other actions, so this listener leaves them unhandled.
            return false;
        }
    }
}
