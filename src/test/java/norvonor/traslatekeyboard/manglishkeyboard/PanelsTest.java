/*
 * Opens each panel from the keyboard's top menu by clicking views in its input window. It then
 * checks what each panel inserts into the field, shares, starts or hides. A fresh keyboard is
 * bound before every test. click() and pickFirst() each end with reportSelection(), which passes
 * the field's selection and composing span to onUpdateSelection as the system would after an edit,
 * so the keyboard's idea of the cursor matches the field. Text panels edit the field. Sticker and
 * GIF picks send an ACTION_SEND intent. The speech panel is driven through the recognizer's
 * shadow.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

import app.theme.GlobalFlags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard's top menu and the panels it opens, clicked as a person would. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    TestSupport.Keyboard kb;

    @Before
    public void bind() {
        kb = new TestSupport.Keyboard();
    }

    View find(int id) {
        // The service's getWindow() is its dialog; the dialog's Window holds the decor view that
        // contains every keyboard view.
        return kb.ime.getWindow().getWindow().getDecorView().findViewById(id);
    }

    void click(int id) {
        // performClick returns true only when a click listener ran, so a button with no listener
        // fails here.
        assertTrue(find(id).performClick());
        reportSelection();
    }

    /** As the system does after an edit: tells the keyboard the field's selection and composing span. */
    void reportSelection() {
        Editable text = kb.field.getText();
        int end = Selection.getSelectionEnd(text);
        // The old selection is given as end, end and the new one as start to end. The composing
        // span is -1, -1 when none is set; after "Ab😀" with nothing composing, all four selection
        // values equal the text length.
        kb.ime.onUpdateSelection(end, end, Selection.getSelectionStart(text), end,
                BaseInputConnection.getComposingSpanStart(text), BaseInputConnection.getComposingSpanEnd(text));
    }

    /** Picks item 0 of the grid that the panel in the given layout shows. */
    void pickFirst(int layoutId) {
        View root = ((ViewGroup) find(layoutId)).getChildAt(0);
        // Some panels hold the grid as their first child; others wrap it, with the grid as the
        // wrapper's second child.
        GridView grid = root instanceof GridView ? (GridView) root : (GridView) ((ViewGroup) root).getChildAt(1);
        // Runs the grid's item click listener as a tap on position 0, without any row view.
        grid.performItemClick(null, 0, 0);
        reportSelection();
    }

    void touch(View view, int action) {
        // Arguments are down time 0, event time now, the action, x 1, y 1 and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void textPanelsOpenInPlaceOfKeysAndInsertTheirPicks() {
        kb.type("ab");
        click(R.id.ibemoji);
        View keys = find(R.id.keyboard), emoji = find(R.id.rlemoji);
        assertEquals(View.GONE, keys.getVisibility());
        assertEquals(View.VISIBLE, emoji.getVisibility());
        int height = ((LatinKeyboardView) keys).getKeyboard().getHeight();
        assertTrue(height > 0);
        // The emoji panel takes the keyboard's exact height, so the input window keeps its size
        // when the keys are swapped out.
        assertEquals(height, emoji.getLayoutParams().height);
        pickFirst(R.id.rlemoji);
        // The "a" typed at the start of the field shows as "A", and the emoji is appended after
        // "b".
        assertEquals("Ab😀", kb.text());

        click(R.id.ibart);
        // Opening the art panel hides the emoji panel, so only one panel shows at a time.
        assertEquals(View.GONE, emoji.getVisibility());
        pickFirst(R.id.rlemojiart);
        click(R.id.ibemoti);
        pickFirst(R.id.rlemoticon);
        String art = "Ab😀🌹🌹🌹\n🌹❤️🌹\n🌹🌹🌹";
        assertEquals(art + ":-)", kb.text());

        // backspace deletes once on press, then repeats after 400 ms every 100 ms until let go
        View backspace = find(R.id.emotis_backspace);
        touch(backspace, MotionEvent.ACTION_DOWN);
        // The press alone deletes ")". After 550 ms, repeats at 400 and 500 ms have removed "-"
        // and ":". After release, 1000 more ms delete nothing.
        assertEquals(art + ":-", kb.text());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        assertEquals(art, kb.text());
        touch(backspace, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(art, kb.text());
    }

    File image(String name) throws Exception {
        // Only the path matters for sharing, so three bytes are enough.
        File file = new File(kb.ime.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void stickerAndGifPicksAreSharedToTheAppInFront() throws Exception {
        UsageStatsManager usm = kb.ime.getSystemService(UsageStatsManager.class);
        // times early enough to lie before the keyboard's clock, whatever the tests before have done to it
        ShadowUsageStatsManager shadowUsm = shadowOf(usm);
        // com.whatsapp is the one package recorded in usage stats here, so it becomes the target
        // of both shares.
        shadowUsm.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.whatsapp").setFirstTimeStamp(1000).setLastTimeStamp(2000).setLastTimeUsed(2000).build());
        // Each map is replaced with a single entry, so the sticker and GIF grids each list exactly
        // what pickFirst takes.
        AppConstants.stickerMap = new HashMap<>();
        AppConstants.stickerMap.put("cat", image("cat.png").getPath());
        AppConstants.gifMap = new HashMap<>();
        AppConstants.gifMap.put("dance", image("dance.gif").getPath());

        click(R.id.ibstk);
        pickFirst(R.id.rlstk);
        assertEquals(AppConstants.stickerMap.get("cat"), AppConstants.imagePath);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content Uri whose authority is the app's package name plus
        // ".fileprovider", and whose path ends in the file name.
        assertEquals(AppConstants.PACKAGE_NAME + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/cat.png"));

        click(R.id.ibgif);
        assertEquals("gif", AppConstants.panelType);
        pickFirst(R.id.rlgif);
        uri = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith("/dance.gif"));
    }

    Intent listen() {
        click(R.id.speech_mic);
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
    }

    @Test
    public void speechResultIsCommittedInTheTranslateStatesLanguage() {
        click(R.id.ibspeech);
        assertEquals(View.VISIBLE, find(R.id.rlspeech).getVisibility());
        // Translate is on by default, so listening asks for ml-IN.
        assertEquals("ml-IN", listen().getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("namaskaram", "namaskar")));
        shadowOf(recognizer).triggerOnResults(results);
        // Of the two results, only the first is committed.
        assertEquals("namaskaram", kb.text());

        listen();
        click(R.id.ibtranslate);
        // Toggling translate destroys the running recognizer; the next listen asks for en-US.
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        assertEquals("en-US", listen().getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void topMenuOpensTheAppTogglesTranslateAndLeavesPanels() throws Exception {
        // Starting from 3 shows that each button writes its own value, 0 for the theme button and
        // 6 for settings, before MainActivity starts.
        GlobalFlags.count = 3;
        click(R.id.ibtheme);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, GlobalFlags.count);
        click(R.id.ibsetting);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, GlobalFlags.count);

        click(R.id.ibtranslate);
        // A new KeyboardHeight reads the stored translate flag, which shows the toggle was
        // persisted and not only drawn.
        assertFalse(new KeyboardHeight(kb.ime).isTranslateEnabled());
        assertEquals(R.drawable.translate_disable, shadowOf(find(R.id.ibtranslate).getBackground()).getCreatedFromResId());
        click(R.id.ibtranslate);
        assertTrue(new KeyboardHeight(kb.ime).isTranslateEnabled());
        assertEquals(R.drawable.translate_enable, shadowOf(find(R.id.ibtranslate).getBackground()).getCreatedFromResId());

        // Pairs a menu button with its panel. While a panel shows, the Abc button must be visible
        // and must bring back the keys and the close button.
        for (int[] panel : new int[][]{{R.id.ibgif, R.id.rlgif}, {R.id.ibspeech, R.id.rlspeech}}) {
            click(panel[0]);
            assertEquals(View.VISIBLE, find(R.id.ibAbc).getVisibility());
            click(R.id.ibAbc);
            assertEquals(View.GONE, find(panel[1]).getVisibility());
            assertEquals(View.VISIBLE, find(R.id.keyboard).getVisibility());
            assertEquals(View.VISIBLE, find(R.id.ibclose).getVisibility());
        }

        // the system's side of "hide me": record the request
        final int[] hides = {0};
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        // The proxy counts hideMySoftInput. It completes any CompletableFuture passed last, so a
        // caller that waits on the result returns.
        Object fake = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[]{ops}, (proxy, method, args) -> {
            if (method.getName().equals("hideMySoftInput")) hides[0]++;
            if (args != null && args[args.length - 1] instanceof CompletableFuture) ((CompletableFuture<Object>) args[args.length - 1]).complete(null);
            return null;
        });
        // Replaces the service's privileged-operations target with the proxy, so the close
        // button's hide request reaches the counter.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(kb.ime, "mPrivOps"), "set", ClassParameter.from(ops, fake));
        click(R.id.ibclose);
        assertEquals(1, hides[0]);
    }
}
