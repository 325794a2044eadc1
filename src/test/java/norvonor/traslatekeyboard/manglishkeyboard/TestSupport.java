package norvonor.traslatekeyboard.manglishkeyboard;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

import app.theme.AppSettings;
import app.theme.GlobalFlags;
import app.theme.ThemeDatabase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up: clears the process-wide singletons that outlive one test's application, and
 * binds the keyboard to a text field the way the system does.
 */
public class TestSupport {

    /** Each test gets a new application; the singletons must not keep the last one's files. */
    private static final java.util.List<Object> RETIRED = new java.util.ArrayList<>();

    public static void resetStatics() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        // a collected ThemeDatabase closes the shared handle as it is finalized: the old ones are kept
        RETIRED.add(ReflectionHelpers.getStaticField(ThemeDatabase.class, "instance"));
        ReflectionHelpers.setStaticField(ThemeDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeDatabase.class, "database", null);
        AppConstants.STICKER_MAP = AppConstants.STICKER_THUMB_MAP = AppConstants.GIF_MAP = null;
        AppConstants.stickerMap = AppConstants.gifMap = null;
        AppConstants.emojiMap = null;
        GlobalFlags.count = 0;
        GlobalFlags.enabled = false;
        MainActivity.instance = null;
        MainActivity.keyboardVisible = false;
        // the file provider keeps the last application's folders
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** What a screen shows: each visible view, indented by depth, with its id and text. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof KeyboardView && ((KeyboardView) view).getKeyboard() != null) {
            out.append(" keys:");
            for (android.inputmethodservice.Keyboard.Key key : ((KeyboardView) view).getKeyboard().getKeys()) {
                out.append(' ').append(key.label != null ? key.label : key.icon != null ? "[" + key.codes[0] + "]" : "?");
            }
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + "  ", out);
        }
    }

    /** Runs the main looper until the condition holds (work on other threads answers there), 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Opens the database held in owner's field (a class for a static one) again, with a factory
     * that keeps each cursor it makes, and puts it in that field; returns those cursors.
     */
    public static java.util.List<Cursor> trackCursors(Object owner, String field) {
        java.util.List<Cursor> made = new java.util.ArrayList<>();
        boolean isStatic = owner instanceof Class;
        SQLiteDatabase db = isStatic ? ReflectionHelpers.getStaticField((Class<?>) owner, field) : ReflectionHelpers.getField(owner, field);
        SQLiteDatabase tracked = SQLiteDatabase.openDatabase(db.getPath(), (d, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            made.add(cursor);
            return cursor;
        }, SQLiteDatabase.OPEN_READONLY);
        if (isStatic) ReflectionHelpers.setStaticField((Class<?>) owner, field, tracked);
        else ReflectionHelpers.setField(owner, field, tracked);
        return made;
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard service bound to a text field, its input view started. */
    public static class Keyboard {
        public final SoftKeyboard ime;
        public final EditText field;
        public final EditorInfo info = new EditorInfo();

        public Keyboard(int inputType) {
            resetStatics();
            ime = Robolectric.buildService(SoftKeyboard.class).create().get();
            field = new EditText(RuntimeEnvironment.getApplication());
            field.setInputType(inputType);
            info.inputType = inputType;
            info.packageName = "com.example.chat";
            InputConnection ic = field.onCreateInputConnection(info);
            // the system gives the keyboard its window token, then binds the field
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                    ClassParameter.from(IBinder.class, new Binder()));
            ReflectionHelpers.callInstanceMethod(ime, "doStartInput", ClassParameter.from(InputConnection.class, ic),
                    ClassParameter.from(EditorInfo.class, info), ClassParameter.from(boolean.class, false));
            // then shows its window, which creates and starts the input view
            ime.showWindow(true);
        }

        public Keyboard() {
            this(InputType.TYPE_CLASS_TEXT);
        }

        public Keyboard type(String keys) {
            for (char c : keys.toCharArray()) {
                ime.onPress(c);
                ime.onKey(c, null);
                ime.onRelease(c);
            }
            return this;
        }

        public String text() {
            return field.getText().toString();
        }
    }
}
