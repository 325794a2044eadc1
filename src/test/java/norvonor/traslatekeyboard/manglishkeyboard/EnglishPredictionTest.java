/*
 * Tests the English word suggestions under Robolectric. They drive the keyboard through
 * TestSupport and read private fields by reflection with getField. One test toggles the language
 * key and types a prefix, then reads the candidate view's word list and commits a completion. The
 * other calls SuggestionProvider directly with a table of prefixes and checks that the second
 * suggestion follows the letter case of what was typed. Both tests first wait until the provider's
 * private ready flag turns true.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.inputmethodservice.Keyboard.Key;
import android.view.inputmethod.CompletionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import suggestion.ui.SuggestionProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

/** The language key switches to English predictions in the case typed. */
@RunWith(RobolectricTestRunner.class)
public class EnglishPredictionTest {

    @Before
    public void reset() {
        TestSupport.resetStatics();
    }

    static void awaitReady(SuggestionProvider provider) throws InterruptedException {
        // Polls the provider's private boolean ready through TestSupport.await, because
        // suggestions are requested only after the word data has loaded.
        TestSupport.await(() -> (boolean) getField(provider, "ready"));
    }

    private Key languageKey(SoftKeyboard ime) {
        // Finds the key by its first code, -101, in the current layout. It fails with an
        // AssertionError if that layout has no such key.
        for (Key key : ((LatinKeyboardView) getField(ime, "keyboardView")).getKeyboard().getKeys())
            if (key.codes[0] == -101) return key;
        throw new AssertionError("no language key");
    }

    @Test
    public void languageKeySwitchesToEnglishWordsAndTapCommitsOne() throws Exception {
        TestSupport.Keyboard kb = new TestSupport.Keyboard();
        awaitReady(getField(kb.ime, "suggestionProvider"));
        // The first press switches to English, and the key shows the IME's inactive_icon. A second
        // press later swaps it back to active_icon.
        kb.ime.onKey(-101, null);
        assertSame(getField(kb.ime, "inactive_icon"), languageKey(kb.ime).icon);
        kb.type("Hel");
        Object candidates = getField(kb.ime, "candidateView");
        // Waits for more than one word, because the typed text alone fills the first slot.
        TestSupport.await(() -> ((List<?>) getField(candidates, "words")).size() > 1);
        List<String> words = getField(candidates, "words");
        // The typed prefix itself comes first, and every entry starts with that prefix.
        assertEquals("Hel", words.get(0));
        assertTrue(words.toString(), words.contains("Hello") && words.contains("Help"));
        for (String word : words) assertTrue(word, word.startsWith("Hel"));

        kb.ime.commitCompletion(words.indexOf("Hello"));
        // Committing the completion at the index of "Hello" replaces the typed "Hel" and adds a
        // trailing space.
        assertEquals("Hello ", kb.text());
        kb.ime.onKey(-101, null);
        assertSame(getField(kb.ime, "active_icon"), languageKey(kb.ime).icon);
    }

    @Test
    public void suggestionsFollowTheCaseOfTheTypedWord() throws Exception {
        List<CompletionInfo[]> answers = new ArrayList<>();
        SuggestionProvider provider = new SuggestionProvider(RuntimeEnvironment.getApplication(),
                new SuggestionProvider.CompletionListener() {
                    public void onCancel() {
                    }

                    public void onCompletions(CompletionInfo[] completions) {
                        answers.add(completions);
                    }
                });
        awaitReady(provider);
        // Each row gives a typed prefix and the expected second suggestion. For example "Hel"
        // gives "Help", "HEL" gives "HELP", "H" gives "He", and the mixed case "hEL" falls back to
        // lower-case "help".
        String[][] cases = {{"hel", "help"}, {"Hel", "Help"}, {"HEL", "HELP"}, {"H", "He"}, {"hEL", "help"}};
        for (String[] c : cases) {
            // Cleared for each row, so the await below waits for this fetch's answer and not the
            // previous one.
            answers.clear();
            provider.fetchSuggestions(c[0]);
            TestSupport.await(() -> !answers.isEmpty());
            assertEquals(c[0], answers.get(0)[0].getText());
            assertFalse(java.util.Arrays.asList(answers.get(0)).contains(null));
            // The prefix is passed as the assertion message, so a failure names the row that
            // broke.
            assertEquals(c[0], c[1], answers.get(0)[1].getText());
        }
    }
}
