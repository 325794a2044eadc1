/*
 * Drives the keyboard service by typing and tapping candidates, then checks three things: the text
 * its candidate bar draws, what reaches the field, and how learned picks are buffered and
 * uploaded. Before each test, statics are reset and two local HTTP servers are started. Their
 * addresses are committed to the default shared preferences under suggest_url and upload_url
 * before any keyboard is built, so each keyboard created later talks to them. stop() shuts both
 * down. Private fields are read by reflection. preload() seeds the persisted buffer as an earlier
 * run would have left it.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


import app.theme.AppSettings;
import app.theme.ManglishDatabaseHelper;
import servers.TransliterationServer;
import servers.UploadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Manglish suggestions and the upload of learned words, with the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ManglishSuggestionTest {
    private TransliterationServer suggest;
    private UploadServer upload;
    private TestSupport.Keyboard kb;

    @Before
    public void start() throws Exception {
        TestSupport.resetStatics();
        // Port 0 lets the socket take any free port, which is why the URLs below are built from
        // port() rather than a fixed number.
        suggest = new TransliterationServer(0);
        upload = new UploadServer(0);
        // commit() writes synchronously, so the addresses are stored before a test builds its
        // keyboard.
        prefs().edit().putString("suggest_url", "http://127.0.0.1:" + suggest.port() + "/")
                .putString("upload_url", "http://127.0.0.1:" + upload.port() + "/").commit();
    }

    @After
    public void stop() {
        suggest.stop();
        upload.stop();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The texts the candidate bar draws. */
    private String shown() {
        StringBuilder drawn = new StringBuilder();
        View bar = ReflectionHelpers.getField(kb.ime, "candidateView");
        // Nothing is rendered: the canvas records each drawText call with a '|' after it, so a bar
        // drawing "x" then "y" yields "x|y|". The 600×60 bitmap only backs the canvas.
        bar.draw(new Canvas(Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text).append('|');
            }
        });
        return drawn.toString();
    }

    private void awaitBar(String expected) throws InterruptedException {
        // Asserts once more after the wait, so that a wait that gives up reports the bar's actual
        // text against the expected one.
        TestSupport.await(() -> shown().equals(expected));
        assertEquals(expected, shown());
    }

    /** A tap on candidate i; then the field reports the moved selection, as the system does. */
    private void pick(int i) {
        kb.ime.commitCompletion(i);
        int at = kb.field.getSelectionStart();
        // Old and new selection are both the cursor, and -1, -1 means no composing span.
        kb.ime.onUpdateSelection(at, at, at, at, -1, -1);
    }

    /** n learned picks left in the buffer by an earlier run of the keyboard. */
    private static void preload(int n) throws Exception {
        JSONArray old = new JSONArray();
        // Entries hold only word_en "w0" to "w{n-1}", so an upload can be checked by position:
        // preloaded items sit at indexes 0 to n-1.
        for (int i = 0; i < n; i++) old.put(new JSONObject().put("word_en", "w" + i));
        prefs().edit().putString("DATA_BUFFER", old.toString()).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
                .putString("data_version", "1").commit();
    }

    private JSONArray buffer() {
        return ReflectionHelpers.getField(kb.ime, "dataBuffer");
    }

    @Test
    public void typedWordShowsDictionaryAndServerWordsAndPickIsLearned() throws Exception {
        kb = new TestSupport.Keyboard();
        // Records the cursors the dictionary's database opens, so that every one of them can be
        // checked as closed at the end.
        java.util.List<android.database.Cursor> cursors = TestSupport.trackCursors(ReflectionHelpers.getField(kb.ime, "dictionary"), "database");
        kb.type("nanni");
        awaitBar("നന്ദി|Nanni|നന്നി|ണണ്ണി|");
        // Index 3 is the fourth bar entry; it is committed followed by a space.
        pick(3);
        assertEquals("ണണ്ണി ", kb.text());
        kb.type("nanni");
        // After the pick, the learned word leads the bar and the typed word follows in lowercase;
        // space then commits the first entry.
        awaitBar("ണണ്ണി|nanni|നന്ദി|നന്നി|");
        kb.ime.onKey(' ', null);
        assertEquals("ണണ്ണി ണണ്ണി ", kb.text());
        assertTrue(cursors.size() > 1);
        for (android.database.Cursor cursor : cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void dictionaryCopyThatFailedIsMadeOnTheNextStart() {
        ManglishDatabaseHelper first = new ManglishDatabaseHelper(RuntimeEnvironment.getApplication());
        // the copy has nowhere to go
        ReflectionHelpers.setStaticField(ManglishDatabaseHelper.class, "databasePath", "/nonexistent/");
        assertThrows(Error.class, first::prepareDatabase);
        kb = new TestSupport.Keyboard();
        ManglishDatabaseHelper dictionary = ReflectionHelpers.getField(kb.ime, "dictionary");
        assertTrue(dictionary.suggestWords("amma").contains("അമ്മ"));
    }

    @Test
    public void barOrderAndLimitOfFiveAndServerWordFirstWhenDictionaryHasNone() throws Exception {
        kb = new TestSupport.Keyboard().type("a");
        // Five entries are shown for "a". Key code -5 then deletes the letter, so "zq" starts a
        // new word.
        awaitBar("അമ്മ|A|അച്ഛൻ|അ|അവൻ|");
        kb.ime.onKey(-5, null);
        kb.type("zq");
        // With no dictionary word for "zq", the bar holds only the server word and then the typed
        // text.
        awaitBar("സ്ക്|zq|");
    }

    @Test
    public void backspacePastPickedWordBringsBackTypedLettersWhenRevertIsOn() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("revert_word", true).commit();
        kb = new TestSupport.Keyboard().type("amma");
        awaitBar("അമ്മ|Amma|അമ്മച്ചി|അമ്മായി|");
        pick(2);
        // The first -5 removes the space after the picked word; the second puts back the typed
        // letters as the bar showed them.
        kb.ime.onKey(-5, null);
        kb.ime.onKey(-5, null);
        assertEquals("Amma", kb.text());
    }

    @Test
    public void withoutServerBarSaysInternetRequiredAndSpaceTakesOfflineWord() throws Exception {
        suggest.stop();
        kb = new TestSupport.Keyboard().type("amma");
        // With the suggestion server down the bar shows one notice, yet space still commits the
        // dictionary's word.
        awaitBar("Internet required|");
        kb.ime.onKey(' ', null);
        assertEquals("അമ്മ ", kb.text());
    }

    @Test
    public void hundredthPickUploadsBufferKeptOverRestartAndSuccessEmptiesIt() throws Exception {
        // 98 stored picks plus the pick below make 99, which are kept over onDestroy. The 100th
        // pick, in the next keyboard, triggers the upload.
        preload(98);
        kb = new TestSupport.Keyboard().type("nanni");
        awaitBar("നന്ദി|Nanni|നന്നി|ണണ്ണി|");
        pick(3);
        kb.ime.onDestroy();
        kb = new TestSupport.Keyboard().type("amma");
        awaitBar("അമ്മ|Amma|അമ്മച്ചി|അമ്മായി|");
        pick(2);
        TestSupport.await(() -> buffer().length() == 0);
        assertEquals(0, buffer().length());
        JSONArray sent = new JSONArray(upload.lastData.toString());
        assertEquals(100, sent.length());
        // Index 98 is the pick made before the restart, with the typed and chosen words and
        // is_online 1. Index 99 is the pick after it.
        assertEquals("{\"word_en\":\"nanni\",\"word_ml\":\"ണണ്ണി\",\"is_online\":1}", sent.get(98).toString());
        assertEquals("അമ്മച്ചി", sent.getJSONObject(99).getString("word_ml"));
        assertEquals(AppSettings.getInstance(kb.ime).getUniqueId(), upload.lastId);
    }

    @Test
    public void failedUploadKeepsBuffer() throws Exception {
        upload.stop();
        // 99 stored plus one pick reach 100 and start an upload to a stopped server; once
        // uploadInProgress clears, all 100 entries must remain.
        preload(99);
        kb = new TestSupport.Keyboard().type("amma");
        awaitBar("അമ്മ|Amma|അമ്മച്ചി|അമ്മായി|");
        pick(2);
        TestSupport.await(() -> !(boolean) ReflectionHelpers.getField(kb.ime, "uploadInProgress"));
        assertEquals(100, buffer().length());
    }
}
