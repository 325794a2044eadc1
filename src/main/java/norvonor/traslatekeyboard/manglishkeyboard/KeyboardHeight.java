/*
 * Wraps the "keyboard_height" preferences file with getters and setters for the portrait and
 * landscape heights, the slider positions and the translate flag. When nothing is stored, getters
 * return -1 for heights, 2 for slider positions and true for translate.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The keyboard's stored heights (px, -1 while none is stored), the settings sliders' steps and the
 * translate flag, shared by the settings screen and the keyboard through one preferences file.
 */
public class KeyboardHeight {
    private final SharedPreferences prefs;

    public KeyboardHeight(Context context) {
        prefs = context.getSharedPreferences("keyboard_height", Context.MODE_PRIVATE);
    }

    public int getPortraitHeight() {
        return prefs.getInt("portrait_height", -1);
    }

    public void setPortraitHeight(int height) {
        // commit writes to disk before it returns, and every setter here does the same.
        prefs.edit().putInt("portrait_height", height).commit();
    }

    public int getLandscapeHeight() {
        return prefs.getInt("landscape_height", -1);
    }

    public void setLandscapeHeight(int height) {
        prefs.edit().putInt("landscape_height", height).commit();
    }

    public int getPortraitProgress() {
        return prefs.getInt("portrait_progress", 2);
    }

    public void setPortraitProgress(int progress) {
        prefs.edit().putInt("portrait_progress", progress).commit();
    }

    public int getLandscapeProgress() {
        return prefs.getInt("landscape_progress", 2);
    }

    public void setLandscapeProgress(int progress) {
        prefs.edit().putInt("landscape_progress", progress).commit();
    }

    public boolean isTranslateEnabled() {
        // The speech panel reads this each time it starts listening, to choose between Malayalam
        // and English.
        return prefs.getBoolean("translate", true);
    }

    public void setTranslateEnabled(boolean enabled) {
        prefs.edit().putBoolean("translate", enabled).commit();
    }
}
