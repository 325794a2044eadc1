/*
 * Draws every key itself in three layers: a background rectangle, a translucent veil of the key
 * colour, then the key's label or its icon. applyTheme sets the colours and font that onDraw uses.
 * The icon setters place drawables on the current keyboard's keys by key code. Both paths force a
 * full redraw.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import app.model.ThemeColors;

/**
 * The keyboard's keys, drawn in the theme's colours, with the icons the keyboard service sets on
 * its function keys.
 */
public class LatinKeyboardView extends KeyboardView {
    private int keyColor = Color.WHITE, keyBackgroundColor = Color.DKGRAY;
    private Typeface typeface = Typeface.DEFAULT;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyTheme(ThemeColors theme) {
        keyBackgroundColor = Color.parseColor("#" + theme.getKeyBackgroundColor());
        keyColor = Color.parseColor("#" + theme.getIconColor());
        try {
            // The theme's font name maps to assets/fonts/<name>.ttf. A missing or unreadable file
            // throws, and the catch falls back to the default typeface.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + theme.getFontName() + ".ttf");
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        setBackgroundColor(keyBackgroundColor);
        invalidateAllKeys();
    }

    /** The candidate bar's colour in this theme. */
    public int getBarColor(ThemeColors theme) {
        // Only parses the theme's candidate bar colour and reads no state of this view.
        return Color.parseColor("#" + theme.getBarColor());
    }

    public boolean isCapsOn() {
        return isShifted();
    }

    public void closeKeyboard() {
        closing();
    }

    public void setCapsLockIcon(Drawable icon) {
        setKeyIcon(Keyboard.KEYCODE_SHIFT, icon);
    }

    public void setBackSpaceIcon(Drawable icon) {
        setKeyIcon(Keyboard.KEYCODE_DELETE, icon);
    }

    public void setSymbolsIcon(Drawable icon) {
        setKeyIcon(Keyboard.KEYCODE_MODE_CHANGE, icon);
    }

    public void setSpaceIcon(Drawable icon) {
        setKeyIcon(32, icon);
    }

    public void setReturnIcon(Drawable icon) {
        setKeyIcon(10, icon);
    }

    public void setLanguageSwitchKeyIcon(Drawable icon) {
        setKeyIcon(-101, icon);
    }

    /** Keys that carry a label keep it; the icon goes on the others with that code. */
    private void setKeyIcon(int code, Drawable icon) {
        Keyboard keyboard = getKeyboard();
        // Nothing is set while no keyboard is attached. Only the current keyboard's keys change,
        // so icons must be set again after a new keyboard is attached.
        if (keyboard == null || icon == null) return;
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == code && key.label == null) key.icon = icon;
        }
        invalidateAllKeys();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        canvas.drawColor(keyBackgroundColor);
        if (keyboard == null) return;
        // The inset between keys grows with the view width: a 1080 px view gives 5, and anything
        // under 600 px stays at 2.
        int gap = Math.max(2, getWidth() / 200);
        paint.setTypeface(typeface);
        for (Keyboard.Key key : keyboard.getKeys()) {
            int left = getPaddingLeft() + key.x, top = getPaddingTop() + key.y;
            paint.setColor(keyBackgroundColor);
            canvas.drawRect(left + gap, top + gap, left + key.width - gap, top + key.height - gap, paint);
            // a veil of the key colour sets the keys off the background; a pressed key shows it stronger
            paint.setColor(keyColor);
            // setColor also takes its alpha from keyColor, so the alpha has to be applied after
            // it. A pressed key gets 90 of 255, and other keys get 30.
            paint.setAlpha(key.pressed ? 90 : 30);
            canvas.drawRect(left + gap, top + gap, left + key.width - gap, top + key.height - gap, paint);
            // Restores full opacity so the label draws solid in the key colour.
            paint.setAlpha(255);
            if (key.label != null) {
                String label = key.label.toString();
                // letters show in capitals while shift is on
                if (keyboard.isShifted() && label.length() < 3 && Character.isLowerCase(label.charAt(0))) {
                    label = label.toUpperCase();
                }
                // Text size comes from the key's smaller side. A 150 by 120 key gets 54 px for one
                // character and 36 px for longer labels.
                paint.setTextSize(Math.min(key.height, key.width) * (label.length() > 1 ? 0.3f : 0.45f));
                paint.setTextAlign(Paint.Align.CENTER);
                // Subtracting half of ascent plus descent centres the glyphs on the key's middle
                // rather than on the baseline.
                float y = top + key.height / 2f - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(label, left + key.width / 2f, y, paint);
            } else if (key.icon != null) {
                // Icons are drawn square at half the key's smaller side and centred in the key.
                int size = Math.min(key.width, key.height) / 2;
                int x = left + (key.width - size) / 2, y = top + (key.height - size) / 2;
                key.icon.setBounds(x, y, x + size, y + size);
                key.icon.draw(canvas);
            }
        }
    }
}
