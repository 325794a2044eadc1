/*
 * Starts the app as the launcher does and the keyboard as the system binds it, then checks the
 * first screen of each. A text dump of each view tree is printed to standard output. Statics are
 * reset before each test.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import servers.TransliterationServer;
import servers.UploadServer;
import suggestion.ui.CandidateView;

import sounds.StickerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The two programs start: the app as the launcher starts it, the keyboard as the system binds it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void reset() {
        TestSupport.resetStatics();
    }

    @Test
    public void appStartsWithDrawerAndHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertNotNull(activity.findViewById(R.id.navigation_drawer));
        // The home screen in the container is a StickerFragment, and it must be visible.
        StickerFragment home = (StickerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(home.isVisible());
        System.out.println("App screen:\n" + TestSupport.describe(activity.getWindow().getDecorView()));
    }

    @Test
    public void keyboardShowsKeysInDefaultThemeAndTypes() throws Exception {
        // the keyboard's servers: the stand-ins on this machine
        TransliterationServer suggest = new TransliterationServer(0);
        UploadServer upload = new UploadServer(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("suggest_url", "http://127.0.0.1:" + suggest.port() + "/")
                .putString("upload_url", "http://127.0.0.1:" + upload.port() + "/").commit();
        // In a URI field "ab" stays lowercase, unlike the plain fields in the other tests, where
        // the first letter is capitalized.
        TestSupport.Keyboard keyboard = new TestSupport.Keyboard(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        LatinKeyboardView keys = keyboard.ime.getWindow().getWindow().getDecorView().findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, keys.getVisibility());
        // With no theme chosen, "dark" is the one in use.
        assertEquals("dark", app.theme.AppSettings.getInstance(keyboard.ime).getSelectedTheme());
        keyboard.type("ab");
        assertEquals("ab", keyboard.text());
        CandidateView bar = ReflectionHelpers.getField(keyboard.ime, "candidateView");
        // the typed word first; the server's words follow when it answers
        TestSupport.await(() -> ReflectionHelpers.<List<?>>getField(bar, "words").size() > 1);
        List<?> words = ReflectionHelpers.getField(bar, "words");
        // This class has no @After, so the servers are stopped here.
        suggest.stop();
        upload.stop();
        System.out.println("Keyboard:\n" + TestSupport.describe(keyboard.ime.getWindow().getWindow().getDecorView())
                + "Field: \"" + keyboard.text() + "\"\nCandidates: " + words);
    }
}
