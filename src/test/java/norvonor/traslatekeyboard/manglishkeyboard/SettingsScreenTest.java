/*
 * Opens MainActivity on drawer position 6 and works its switches and sliders. It then builds a
 * keyboard to check that the stored values take effect, and counts the full-screen ads shown.
 * Setup resets statics and the static ad counter, then idles the main looper so the fragment is
 * attached before views are looked up. click() idles after each tap, so work posted by listeners
 * completes. slide() sets a seek bar's progress and then calls onStopTrackingTouch itself, because
 * setProgress alone ends no drag.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.sounds.SoundItem;
import app.theme.AppSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (drawer position 6) and the sounds screen that its sound icon opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void openSettings() {
        TestSupport.resetStatics();
        AdManager.interstitialsShown = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onDrawerItemSelected(6);
        TestSupport.idle();
        prefs = activity.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    private void slide(int id, int step) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(step);
        // The listener is called as a lifted finger would call it, which is when the change is
        // stored.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void switchesPersistAndTheKeyboardFollowsThem() {
        // Each switch is flipped once from its default. The result is vibration off, no space
        // after ".", auto-replace off, revert on and key sound on.
        click(R.id.sc_vibrate);
        click(R.id.sc_insspace);
        click(R.id.sc_autosel);
        click(R.id.sc_revert);
        click(R.id.sc_sound);
        TestSupport.Keyboard kb = new TestSupport.Keyboard();
        AppSettings settings = AppSettings.getInstance(kb.ime);
        assertFalse(settings.isAutoReplace());
        assertTrue(settings.isRevertWord());
        assertTrue(settings.isSoundKey());
        kb.type("a.");
        assertEquals("A.", kb.text());
        // With vibration switched off, a keypress requests 0 ms of vibration.
        assertEquals(0, shadowOf((Vibrator) kb.ime.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void everyOtherCountedToggleAsksForAFullAd() {
        // With "admob", five counted toggles give two ads, on the second and fourth. onClickShow
        // makes the next toggle show one at once. "none" shows none.
        prefs.edit().putString("SettingFull", "admob").commit();
        click(R.id.sc_vibrate);
        click(R.id.sc_autosel);
        click(R.id.sc_insspace);
        click(R.id.sc_sound);
        click(R.id.sc_revert);
        assertEquals(2, AdManager.interstitialsShown);
        prefs.edit().putBoolean("onClickShow", true).commit();
        click(R.id.sc_autosel);
        assertEquals(3, AdManager.interstitialsShown);
        prefs.edit().putString("SettingFull", "none").commit();
        click(R.id.sc_vibrate);
        assertEquals(3, AdManager.interstitialsShown);
    }

    @Test
    public void slidersStoreHeightsThatTheKeyboardUses() {
        DisplayMetrics m = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(m);
        KeyboardHeight heights = new KeyboardHeight(activity);
        // Default step 2 gives a third of the screen height. Step 5 adds 30 dp: on a 1920 px
        // screen at density 1 that is 640 + 30 = 670. Landscape step 0 is half the width less 20
        // dp.
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.seekBarHeight)).getProgress());
        assertEquals(m.heightPixels / 3, heights.getPortraitHeight());
        slide(R.id.seekBarHeight, 5);
        slide(R.id.seekBarLandHeight, 0);
        int portrait = m.heightPixels / 3 + AppConstants.dpToPx(activity, 30);
        int landscape = m.widthPixels / 2 - AppConstants.dpToPx(activity, 20);
        assertEquals(portrait, heights.getPortraitHeight());
        assertEquals(landscape, heights.getLandscapeHeight());
        TestSupport.Keyboard kb = new TestSupport.Keyboard();
        assertEquals(portrait, kb.ime.keyboardHeight);
        // Changing to landscape does not re-measure on its own; updateKeyboardHeight must be
        // called to pick the landscape value.
        RuntimeEnvironment.setQualifiers("+land");
        kb.ime.updateKeyboardHeight();
        assertEquals(landscape, kb.ime.keyboardHeight);
    }

    @Test
    public void settingsOpenedInLandscapeStoreTheSameBaseHeights() {
        KeyboardHeight heights = new KeyboardHeight(activity);
        int portrait = heights.getPortraitHeight(), landscape = heights.getLandscapeHeight();
        // -1 clears both stored heights, so an activity opened in landscape must compute them
        // again. The values must match those from portrait, not be swapped by the rotated screen.
        heights.setPortraitHeight(-1);
        heights.setLandscapeHeight(-1);
        RuntimeEnvironment.setQualifiers("+land");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        assertEquals(portrait, heights.getPortraitHeight());
        assertEquals(landscape, heights.getLandscapeHeight());
    }

    @Test
    public void soundIconOpensSoundsOnlyWithKeySoundAndBackReturnsToSettings() {
        click(R.id.ivsetsound);
        assertEquals("Please Enable Sound!", ShadowToast.getTextOfLatestToast());
        assertNull(activity.soundsFragment);
        click(R.id.sc_sound);
        // With both preferences set, the back press from the sounds screen shows exactly one full
        // ad.
        prefs.edit().putBoolean("onBackPressFull", true).putString("SettingFull", "adx").commit();
        click(R.id.ivsetsound);
        assertTrue(activity.soundsFragment.isVisible());
        assertTrue(activity.settingsFragment.isHidden());
        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(activity.settingsFragment.isVisible());
        assertEquals(1, AdManager.interstitialsShown);
    }

    @Test
    public void pickedSoundIsPreviewedStoredAndPlayedByTheKeyboard() {
        // Runs AsyncTasks inline, so the sound list is filled before the grid is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the media framework here knows every source as a short clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        click(R.id.sc_sound);
        click(R.id.ivsetsound);
        GridView grid = activity.findViewById(R.id.gvsounds);
        ListAdapter list = grid.getAdapter();
        assertEquals(3, list.getCount());
        assertEquals("Default", ((SoundItem) list.getItem(0)).name);
        // The two non-default sounds may come in either order, so the one named key_sound_sharp is
        // chosen by name.
        int pick = ((SoundItem) list.getItem(1)).name.equals("key_sound_sharp") ? 1 : 2;
        View row = list.getView(pick, null, grid);
        row.findViewById(R.id.ivplay).performClick();
        MediaPlayer preview = ReflectionHelpers.getField(list, "player");
        assertEquals(R.raw.key_sound_sharp, shadowOf(preview).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(preview).getState());
        // A second tap on play releases the preview player, which ends in state END.
        row.findViewById(R.id.ivplay).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
        row.findViewById(R.id.ivsel).performClick();
        // A fresh row from the adapter shows the stored choice, not the view that was tapped.
        View checked = list.getView(pick, null, grid).findViewById(R.id.ivsel);
        assertEquals(R.drawable.cb_checked, shadowOf(checked.getBackground()).getCreatedFromResId());
        SharedPreferences sel = activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        assertEquals(pick, sel.getInt("selpos", 0));
        TestSupport.Keyboard kb = new TestSupport.Keyboard();
        kb.ime.onPress('a');
        assertEquals(R.raw.key_sound_sharp, shadowOf(kb.ime.clickPlayer).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(kb.ime.clickPlayer).getState());
        MediaPlayer click = kb.ime.clickPlayer;
        kb.ime.onPress('b');
        // Each press replaces clickPlayer, and the previous player is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
    }
}
