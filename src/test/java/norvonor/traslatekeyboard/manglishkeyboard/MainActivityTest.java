/*
 * Drives MainActivity under Robolectric from launch. It covers the usage-access prompt, the home
 * theme list with its try-it field, the navigation drawer and its entries by position, the
 * back-key steps, recreation, the privacy policy page online and offline, and the sticker and GIF
 * gallery. reset waits until the first-run asset copy has ended, then makes AsyncTask work run
 * inline. storeImages puts empty image files on storage and saves their names the way the asset
 * copy does. pick and tapHome act on the drawer, and the started intents are read from the
 * activity's shadow.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import app.theme.AppSettings;
import app.theme.GlobalFlags;
import norvonor.dynamic_stickers.KeypadOnlineStickerActivity;
import sounds.StickerFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's window as the launcher starts it: start, home screen, drawer, back, privacy policy, gallery. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void reset() throws Exception {
        TestSupport.resetStatics();
        // the first-run asset copy ends first, so it does not take the test's files
        FutureTask<Void> copied = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(copied);
        copied.get();
        TestSupport.idle();
        // From here on, AsyncTask work runs on the calling thread, so loads started by the
        // activity are done when a call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** A sticker "cat" and a GIF "dance" on storage, their names saved as the asset copy saves them. */
    private File storeImages() throws Exception {
        File cat = new File(AppConstants.STICKERS_DIR, "cat.png"), dance = new File(AppConstants.GIF_DIR, "dance.gif");
        cat.getParentFile().mkdirs();
        dance.getParentFile().mkdirs();
        new FileOutputStream(cat).close();
        new FileOutputStream(dance).close();
        // Names are stored as JSON arrays under "stknm" and "gifnm", the keys the asset copy
        // writes.
        app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("stknm", "[\"cat\"]").putString("gifnm", "[\"dance\"]").commit();
        return cat;
    }

    /** Taps a drawer entry; returns the activity it started, if any. */
    private Intent pick(int position) {
        ListView entries = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Position is used both as the index and as the id. Drawer entries are tapped by position,
        // for example 1 is the sticker gallery, 5 the privacy policy and 6 the settings screen.
        entries.performItemClick(null, position, position);
        TestSupport.idle();
        // Returns null when the tap started no activity, for example when the entry only swaps a
        // screen inside this window.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The action bar's home button; then the drawer's slide runs its course. */
    private void tapHome(DrawerLayout drawer) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Advances the main looper by one second so the drawer's open or close animation can run.
        // computeScroll then settles it to its final position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        TestSupport.idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void startAsksForUsageAccessAndLoadsTheMaps() throws Exception {
        File cat = storeImages();
        // MODE_DEFAULT means usage access has been neither granted nor refused, so starting the
        // activity shows the prompt.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        start();
        AlertDialog usage = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(usage.isShowing());
        usage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The maps are loaded at start from the files and names written by storeImages.
        assertEquals(cat.getPath(), AppConstants.STICKER_MAP.get("cat"));
        assertTrue(AppConstants.GIF_MAP.get("dance").endsWith("dance.gif"));
    }

    @Test
    public void grantedUsageAccessShowsNoDialog() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeScreenPicksTheKeyboardThemeAndTriesTheKeyboard() {
        start();
        ListView themes = activity.findViewById(R.id.theme_list);
        int sky = AppSettings.getInstance(app).themeNames.indexOf("sky");
        themes.performItemClick(null, sky, sky);
        EditText field = activity.findViewById(R.id.try_keyboard);
        field.requestFocus();
        assertTrue(MainActivity.keyboardVisible);
        // Back while the try-it field is focused only hides the keyboard and clears focus. It does
        // not show the exit dialog.
        activity.onBackPressed();
        assertFalse(MainActivity.keyboardVisible);
        assertFalse(field.hasFocus());
        assertFalse(((Dialog) ReflectionHelpers.getField(activity, "exitDialog")).isShowing());

        View keys = new TestSupport.Keyboard().ime.getWindow().getWindow().getDecorView().findViewById(R.id.keyboard);
        // A keyboard built afterwards shows the sky theme's background, the same colour the typing
        // test expects.
        assertEquals(Color.parseColor("#279fd8"), ((ColorDrawable) keys.getBackground()).getColor());
    }

    @Test
    public void drawerOpensByHomeButtonAndItsEntriesLeadOn() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.try_keyboard).requestFocus();
        tapHome(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(MainActivity.keyboardVisible);
        tapHome(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        DrawerArrowDrawable arrow = ReflectionHelpers.getField(activity, "toggleIndicator");
        // Drawn in right-to-left layout, the toggle's arrow points left.
        arrow.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        arrow.draw(new Canvas());
        assertEquals(DrawerArrowDrawable.ARROW_DIRECTION_LEFT, arrow.getDirection());

        assertNull(pick(6));
        assertTrue(shown(R.id.sc_vibrate));
        assertEquals(KeypadOnlineStickerActivity.class.getName(), pick(1).getComponent().getClassName());
        assertEquals("sticker", AppConstants.MODE);
        assertTrue(shown(R.id.theme_list));
        assertFalse(shown(R.id.sc_vibrate));
        assertNotNull(pick(2));
        assertEquals("gif", AppConstants.MODE);
        // Entry 3 starts a chooser, and the wrapped share intent's text ends with the app's
        // package name.
        Intent share = pick(3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), pick(4).getData());
        assertEquals(PrivacyPolicyActivity.class.getName(), pick(5).getComponent().getClassName());
        // back on this window, back goes home and starts no screen again
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // GlobalFlags.count stays 0 through these steps. In the back-key test, a back press lowers
        // it by one.
        assertEquals(0, GlobalFlags.count);
        assertNull(pick(0));
        assertEquals(0, GlobalFlags.count);
        // From here on, Robolectric refuses intents that no activity resolves, so opening the
        // store entry fails and a toast is shown instead.
        shadowOf(app).checkActivities(true);
        pick(4);
        assertEquals("Playstore is Not Installed...!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStepsToHomeThenExitDialogKeepsOrLeaves() {
        start();
        // With count set to 7, the first back press lowers it to 6 and shows the settings screen.
        // The next press returns to the theme list, and the third opens the exit dialog.
        GlobalFlags.count = 7;
        activity.onBackPressed();
        TestSupport.idle();
        assertEquals(6, GlobalFlags.count);
        assertTrue(shown(R.id.sc_vibrate));
        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(shown(R.id.theme_list));
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The n11 button closes the dialog and keeps the activity. The yess button finishes the
        // activity.
        exit.findViewById(R.id.n11).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        exit.findViewById(R.id.yess).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void recreatedWindowKeepsOneOfEachScreen() {
        start();
        pick(6);
        controller.recreate();
        activity = controller.get();
        // After recreation there is exactly one settings fragment, and the settings screen is
        // still the one shown.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof app.sounds.SettingsFragment).count());
        assertTrue(shown(R.id.sc_vibrate));
        assertFalse(shown(R.id.theme_list));
    }

    @Test
    public void privacyPolicyLoadsRemotePageOnlineElseBundledOne() {
        start();
        Intent open = pick(5);
        PrivacyPolicyActivity online = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();
        assertTrue(shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl().startsWith("http"));
        online.findViewById(R.id.fback).performClick();
        assertTrue(online.isFinishing());
        assertEquals(0, GlobalFlags.count);

        // Clearing the active network makes the page load the bundled asset and shows a toast
        // asking the user to connect.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrivacyPolicyActivity offline = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryShowsItsModesItemsAndSharesThePick() throws Exception {
        File cat = storeImages();
        start();
        KeypadOnlineStickerActivity stickers = Robolectric.buildActivity(KeypadOnlineStickerActivity.class, pick(1)).setup().get();
        GridView grid = (GridView) ((ViewGroup) stickers.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, grid.getCount());
        // Tapping the only sticker starts a chooser. It wraps a send intent of type image/png
        // whose stream points at cat.png.
        grid.performItemClick(null, 0, 0);
        Intent send = shadowOf(stickers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(cat.getName()));

        KeypadOnlineStickerActivity gifs = Robolectric.buildActivity(KeypadOnlineStickerActivity.class, pick(2)).setup().get();
        grid = (GridView) ((ViewGroup) gifs.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConstants.GIF_MAP.get("dance"), grid.getItemAtPosition(0));
        gifs.onBackPressed();
        assertTrue(gifs.isFinishing());
        // Back on the home screen starts no activity and shows the exit dialog.
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(((Dialog) ReflectionHelpers.getField(activity, "exitDialog")).isShowing());
    }
}
