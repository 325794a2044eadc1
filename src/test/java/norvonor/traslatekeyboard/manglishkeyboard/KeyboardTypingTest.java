/*
 * Runs the real SoftKeyboard under Robolectric the way the system would: starting the input view,
 * typing through onKey and onKeyDown, and touch events on the key view. The helpers reach views
 * through the IME's own dialog window and press keys by label. The tests check the theme colours
 * and heights, the shift and auto-space rules, key feedback, and composing versus committed text.
 * A shadow of AudioManager counts system key clicks. A dynamic proxy stands in for the framework's
 * hidden privileged-operations interface to record requests to hide the keyboard. Each test starts
 * from statics reset by TestSupport.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import app.theme.AppSettings;
import app.theme.ThemeDatabase;

import static android.text.InputType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The keys as the system runs the keyboard: view, typing, key feedback. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {

    @Before
    public void reset() {
        TestSupport.resetStatics();
    }

    static View find(SoftKeyboard ime, int id) {
        // The input view sits in the IME's dialog window, so views are found from that window's
        // decor view and not from an activity.
        return ime.getWindow().getWindow().getDecorView().findViewById(id);
    }

    static LatinKeyboardView keys(SoftKeyboard ime) {
        return (LatinKeyboardView) find(ime, R.id.keyboard);
    }

    static void press(TestSupport.Keyboard kb, String label) {
        // Presses every key whose label matches, in layout order. A label that no key has presses
        // nothing.
        for (Keyboard.Key key : keys(kb.ime).getKeyboard().getKeys())
            if (label.equals(key.label)) kb.ime.onKey(key.codes[0], null);
    }

    @Test
    public void inputViewOpensInPickedThemeAtSettingsHeightWithTopMenu() {
        // The height is stored before the keyboard is built, so the keyboard reads 300 when it is
        // created.
        new KeyboardHeight(RuntimeEnvironment.getApplication()).setPortraitHeight(300);
        TestSupport.Keyboard kb = new TestSupport.Keyboard();
        AppSettings settings = AppSettings.getInstance(kb.ime);
        settings.selectTheme(settings.themeNames.indexOf("sky"));
        // Records the cursors that ThemeDatabase opens through its private database field, so the
        // test can check later that all of them were closed.
        List<Cursor> cursors = TestSupport.trackCursors(ThemeDatabase.class, "database");
        assertTrue(ThemeDatabase.getThemeNames().contains("sky"));
        // The search action is set on the editor info, so the enter key (code 10) is expected to
        // show the label "Search" and no icon.
        kb.info.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        kb.ime.onStartInput(kb.info, true);
        kb.ime.onStartInputView(kb.info, true);

        LatinKeyboardView keys = keys(kb.ime);
        assertEquals(0xff279fd8, ((ColorDrawable) keys.getBackground()).getColor());
        View menu = find(kb.ime, R.id.menuview);
        View bar = ((ViewGroup) find(kb.ime, R.id.suggestionview)).getChildAt(0);
        // The suggestion bar is drawn once before its background and highlight colour are read.
        bar.draw(new Canvas());
        // sky's background and highlight columns are one colour: the bar takes the candidate background
        assertEquals(0xff1c8fc6, ((ColorDrawable) bar.getBackground()).getColor());
        assertNotEquals(0xff1c8fc6, (int) ReflectionHelpers.getField(bar, "highlightColor"));
        assertTrue(menu.isShown());
        assertEquals(0xff1c8fc6, ((ColorDrawable) menu.getBackground()).getColor());
        assertTrue(cursors.size() > 1);
        for (Cursor cursor : cursors) assertTrue(cursor.isClosed());
        // The zero height spec is UNSPECIFIED with size 0, so the view chooses its own height, and
        // that must equal the stored 300.
        keys.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        assertEquals(300, keys.getMeasuredHeight());
        // The emoji panel gets the same height as the keys, so switching to it does not resize the
        // keyboard.
        assertEquals(300, find(kb.ime, R.id.rlemoji).getLayoutParams().height);
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            if (key.codes[0] == 10) assertEquals("Search", key.label);
            else if (key.codes[0] < 0 || key.codes[0] == ' ') assertNotNull(key.icon);
        }
        Canvas canvas = new Canvas();
        keys.onDraw(canvas);
        // The first text drawn on the canvas is the top-left letter key, drawn in the theme's key
        // text colour.
        ShadowCanvas.TextHistoryEvent q = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0);
        assertEquals("Q", q.text);
        assertEquals(0xffe7e8e7, q.paint.getColor());
    }

    @Test
    @Config(qualifiers = "land")
    public void keysFillStoredLandscapeHeight() {
        KeyboardHeight heights = new KeyboardHeight(RuntimeEnvironment.getApplication());
        heights.setPortraitHeight(300);
        heights.setLandscapeHeight(200);
        List<Keyboard.Key> all = keys(new TestSupport.Keyboard().ime).getKeyboard().getKeys();
        Keyboard.Key last = all.get(all.size() - 1);
        assertEquals(200, last.y + last.height);
    }

    @Test
    public void shiftCyclesFirstAllLowerAndCapitalisesAfterStop() {
        TestSupport.Keyboard kb = new TestSupport.Keyboard();
        LatinKeyboardView keys = keys(kb.ime);
        assertTrue(keys.isCapsOn());
        kb.type("a");
        assertFalse(keys.isCapsOn());
        kb.ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        kb.type("bc");
        kb.ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        kb.ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        Keyboard.Key shift = keys.getKeyboard().getKeys().get(keys.getKeyboard().getShiftKeyIndex());
        assertSame(ReflectionHelpers.getField(kb.ime, "caps_active_icon"), shift.icon);
        kb.type("de");
        kb.ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        kb.type("f.g");
        assertEquals("ABcDEf. G", kb.text());
    }

    @Test
    public void spaceFollowsCommaAndQuestionOnlyWhenInsertSpaceOn() {
        // Typing "a ,b?" gives "A, b? ": the space typed before the comma moves after it, and a
        // space follows the question mark. With insertSpace off, "c,d" is added exactly as typed.
        TestSupport.Keyboard kb = new TestSupport.Keyboard().type("a ,b?");
        assertEquals("A, b? ", kb.text());
        AppSettings.getInstance(kb.ime).setInsertSpace(false);
        assertEquals("A, b? c,d", kb.type("c,d").text());
    }

    @Test
    public void hardwareKeysTypeThroughMetaState() {
        // A URI field does not capitalise the first letter, so "k" stays lower case. The left
        // shift key then changes only the next hardware key, giving "A".
        TestSupport.Keyboard kb = new TestSupport.Keyboard(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI);
        for (int code : new int[]{KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_A})
            kb.ime.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        assertEquals("kA", kb.text());
    }

    @Implements(AudioManager.class)
    public static class ClickRecorder extends ShadowAudioManager {
        /**
         * Static counter of system key clicks. It is reset at the start of each test that reads
         * it.
         */
        static int clicks;

        @Implementation
        protected void playSoundEffect(int effect, float volume) {
            if (effect == AudioManager.FX_KEY_CLICK) clicks++;
        }
    }

    @Test
    @Config(shadows = ClickRecorder.class)
    public void keyPressVibratesAndPlaysClickOrPickedSound() {
        ClickRecorder.clicks = 0;
        TestSupport.Keyboard kb = new TestSupport.Keyboard().type("a");
        // Every key press vibrates for 14 ms, even while the key sound is off and no click is
        // counted.
        assertEquals(14, shadowOf((Vibrator) kb.ime.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(0, ClickRecorder.clicks);
        AppSettings.getInstance(kb.ime).setSoundKey(true);
        kb.type("b");
        assertEquals(1, ClickRecorder.clicks);
        // Gives ShadowMediaPlayer media info for the raw sound's resource URI. With it the player
        // can prepare that source in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + kb.ime.getPackageName() + "/" + R.raw.key_sound_soft),
                new ShadowMediaPlayer.MediaInfo());
        // The sound resource is saved straight into the preferences. The next key then plays it
        // through the IME's MediaPlayer instead of the system click, so the click count stays at
        // 1.
        AppSettings.preferences.edit().putInt("soundRes", R.raw.key_sound_soft).commit();
        kb.type("c");
        MediaPlayer player = ReflectionHelpers.getField(kb.ime, "clickPlayer");
        assertEquals(R.raw.key_sound_soft, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertEquals(1, ClickRecorder.clicks);
    }

    @Test
    public void typingComposesCommitsAndSwitchesSymbols() {
        TestSupport.Keyboard kb = new TestSupport.Keyboard(TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE);
        // The text field is put into a focused activity window, so it gets a real input connection
        // with composing spans.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        host.get().setContentView(kb.field);
        host.windowFocusChanged(true);
        kb.field.requestFocus();
        TestSupport.idle();
        kb.type("hi");
        // After "hi" the word is still composing, with its span starting at 0. The space, digit
        // and newline commit it, so the span start is -1.
        assertEquals(0, BaseInputConnection.getComposingSpanStart(kb.field.getText()));
        kb.type(" you1\n");
        TestSupport.idle();
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(kb.field.getText()));
        assertEquals("Hi you1\n", kb.text());
        // Delete removes the newline, and mode change switches to the symbols layout. Shift then
        // switches to a second symbols page where "~" can be found.
        kb.ime.onKey(Keyboard.KEYCODE_DELETE, null);
        kb.ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        press(kb, "#");
        kb.ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        press(kb, "~");
        assertEquals("Hi you1#~", kb.text());
    }

    /**
     * Records whether the keyboard asked the framework to hide itself. The framework's hidden
     * privileged-operations interface is loaded by name, replaced with a dynamic proxy, and set
     * into the IME's private mPrivOps holder.
     */
    static class PrivOps {
        boolean hidden;

        PrivOps(SoftKeyboard ime) throws Exception {
            Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
            Object proxy = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[]{ops}, (p, m, args) -> {
                // Any call named hideMySoftInput sets the flag. Other calls are accepted and do
                // nothing.
                hidden |= m.getName().equals("hideMySoftInput");
                for (Object a : args == null ? new Object[0] : args)
                    if (a instanceof CompletableFuture) ((CompletableFuture<Object>) a).complete(null);
                return null;
            });
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mPrivOps"), "set",
                    ReflectionHelpers.ClassParameter.from(ops, proxy));
        }
    }

    @Test
    public void closeKeyAndSwipeDownHideKeyboard() throws Exception {
        TestSupport.Keyboard kb = new TestSupport.Keyboard().type("ab");
        PrivOps ops = new PrivOps(kb.ime);
        // The cancel key hides the keyboard and ends composing, so the typed "Ab" stays in the
        // field as committed text.
        kb.ime.onKey(Keyboard.KEYCODE_CANCEL, null);
        assertTrue(ops.hidden);
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(kb.field.getText()));
        assertEquals("Ab", kb.text());
        ops.hidden = false;
        TestSupport.idle();
        LatinKeyboardView keys = keys(kb.ime);
        // The view is measured and laid out at 320 px wide, so the touch coordinates below land
        // inside it.
        keys.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        keys.layout(0, 0, 320, keys.getMeasuredHeight());
        // A vertical swipe at x = 100: down at y 5, moves to 40, 80 and 120, and up at 150, with
        // events 10 ms apart. The downward swipe hides the keyboard.
        float[] ys = {5, 40, 80, 120, 150};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            keys.onTouchEvent(MotionEvent.obtain(0, i * 10, action, 100, ys[i], 0));
        }
        assertTrue(ops.hidden);
    }
}
