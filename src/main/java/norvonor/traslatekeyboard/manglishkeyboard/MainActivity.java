/*
 * Hosts the main screen: a navigation drawer whose choices go through onDrawerItemSelected, which
 * either swaps one of three fragments in a single container or starts another activity. Fragments
 * are created once and afterwards hidden and shown, never replaced, while the static
 * GlobalFlags.count records the current position so onCreate can reopen it and onBackPressed can
 * step back from it. onCreate sets up preferences, the exit dialog with its native ad, consent and
 * ads, a usage-access check, a background load of the sticker and GIF maps, and the drawer toggle
 * last. Ads start at most once, and only when consent allows.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import consent.ConsentError;
import consent.ConsentInfo;
import consent.ConsentParams;
import consent.ConsentPlatform;
import drawer.DrawerToggle;
import drawer.ToggleDrawable;
import norvonor.base.NavigationDrawerFragment;
import norvonor.dynamic_stickers.KeypadOnlineStickerActivity;
import app.sounds.SettingsFragment;
import app.sounds.SoundsFragment;
import sounds.StickerFragment;
import app.theme.GlobalFlags;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity
        implements NavigationDrawerFragment.Callbacks {

    /**
     * Static handle to the most recently created activity, set in onCreate.
     */
    public static MainActivity instance;
    public FragmentTransaction transaction;
    /**
     * Static flag read by onBackPressed and onPause; when true, back hides the keyboard instead of
     * navigating.
     */
    public static boolean keyboardVisible;
    /**
     * Guards initAds, which both initConsent and the consent callback may call; getAndSet lets
     * only the first caller through.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    DrawerLayout drawerLayout;
    private View navigationDrawer;
    ActionBar actionBar;
    FrameLayout container;
    StickerFragment stickerFragment;
    SettingsFragment settingsFragment;
    public SoundsFragment soundsFragment;
    AdManager adManager;
    private DrawerToggle drawerToggle;
    Dialog exitDialog;
    private ToggleDrawable toggleIndicator;
    /**
     * Last position passed to onDrawerItemSelected from onCreate or onBackPressed.
     */
    int currentPosition;
    private SharedPreferences prefs;
    /**
     * One editor kept for the activity's life; loadNativeAd writes its alternation flag through
     * it.
     */
    private SharedPreferences.Editor prefsEditor;
    private ConsentInfo consentInfo;

    /**
     * Hides every fragment created so far; null ones were never added. Callers then show or add
     * one, so at most one is visible once the transaction commits.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (stickerFragment != null) {
            transaction.hide(stickerFragment);
        }
        if (settingsFragment != null) {
            transaction.hide(settingsFragment);
        }
        if (soundsFragment != null) {
            transaction.hide(soundsFragment);
        }
    }

    /**
     * Built once in onCreate, so the native ad loads ahead of time and showExitDialog only has to
     * show it. Needs prefs and adManager, which onCreate sets first.
     */
    private void setupExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.exit_dialog);
        ImageView imageViewCancel = exitDialog.findViewById(R.id.n11);
        ImageView imageViewExit = exitDialog.findViewById(R.id.yess);
        RelativeLayout addContainer = exitDialog.findViewById(R.id.native_container);
        imageViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        imageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitApp();
            }
        });
        loadNativeAd(addContainer);
    }

    /**
     * Relies on drawerLayout being found first; it also creates drawerToggle, which onPostCreate
     * and onConfigurationChanged use, so it must run inside onCreate.
     */
    private void setupDrawer() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        toggleIndicator = new ToggleDrawable(MainActivity.this) {
            @Override
            public boolean isMirrored() {
                // Tells the framework not to auto-mirror the indicator in right-to-left layouts.
                return false;
            }
        };
        getSupportActionBar().setHomeAsUpIndicator(toggleIndicator);

        drawerToggle = new DrawerToggle(
                this,                    /* host Activity */
                drawerLayout,                /* DrawerLayout object */
                toggleIndicator,               /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,
                R.string.drawer_close
        ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                StickerFragment.hideKeyboard();
                MainActivity.this.getSupportActionBar().setHomeAsUpIndicator(toggleIndicator);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);

                MainActivity.this.getSupportActionBar().setHomeAsUpIndicator(toggleIndicator);
            }
        };
        // Registers the toggle for drawer events; syncState then sets the indicator to match
        // whether the drawer is open.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void initAds() {
        // Check if ads have already been initialized
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        // Mobile Ads Initialization
        List<String> testDeviceIds = Arrays.asList();
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .setMaxAdContentRating("PG")
                        .build();
        // Set before initialize, so it applies from the first request.
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this);

    }

    /**
     * Receives the outcome of the consent form. An error is only logged; ads still start if the
     * consent state permits.
     */
    private void onConsentInfoUpdated(ConsentError consentError) {
        if (consentError != null) {
            logConsentError(consentError);
        }

        if (consentInfo.canRequestAds()) {
            initAds();
        }
    }

    /**
     * Shows the consent form only when the platform reports one is required; its outcome goes to
     * onConsentInfoUpdated.
     */
    private void requestConsent() {
        ConsentPlatform.showFormIfRequired(
                this,
                (consentError) -> onConsentInfoUpdated(consentError));
    }

    private static void logConsentError(ConsentError consentError) {
        Log.w("Consent",String.format("%s: %s", consentError.getCode(), consentError.getMessage()));
    }

    /**
     * Picks the native ad source from the "onBackNative" preference, default "none". Example for
     * "ad-adx": "onBackNativeAds" starts true, so the first load uses loadAdmobNative and stores
     * false; the next time the exit dialog is built it uses loadAdxNative and stores true again.
     * Any other value hides the container.
     */
    private void loadNativeAd(RelativeLayout relativeLayout){
        String defaultValue = "none";
        if(prefs.getString("onBackNative",defaultValue).equals("admob"))
        {
            adManager.loadAdmobNative(getApplicationContext(),relativeLayout,false);
        }
        else if(prefs.getString("onBackNative",defaultValue).equals("adx"))
        {
            adManager.loadAdxNative(getApplicationContext(),relativeLayout,false);
        }
        else if(prefs.getString("onBackNative",defaultValue).equals("ad-adx"))
        {


            if(prefs.getBoolean("onBackNativeAds",true))
            {
                adManager.loadAdmobNative(getApplicationContext(),relativeLayout,false);
                prefsEditor.putBoolean("onBackNativeAds",false);
            }
            else
            {
                adManager.loadAdxNative(getApplicationContext(),relativeLayout,false);
                prefsEditor.putBoolean("onBackNativeAds",true);
            }
            prefsEditor.apply();
            prefsEditor.commit();

        }
        else
        {
            relativeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Non-cancelable prompt; the positive button opens the system usage-access settings screen
     * with request code 7, the negative one only closes it.
     */
    private void showUsagePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,R.style.MyAlertDialogStyle);
        builder.setTitle("Notification");
        builder.setCancelable(false);
        builder.setMessage("Android Lolipop needs special permission to work " + getResources().getString(R.string.app_name) + " App.\n\nWithout permission App Will Not Work properly.");
        builder.setPositiveButton("Permissions", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int s) {
                Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivityForResult(settingsIntent, 7);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void exitApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Also removes the task from the recent-apps list, which plain finish does not.
            finishAndRemoveTask();

        } else {
            finish();


        }
    }

    /**
     * Closes every open drawer, not only the start one.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInputFromWindow flips the keyboard state, so it hides only if the keyboard is
        // showing; both callers check keyboardVisible first.
        imm.toggleSoftInputFromWindow(findViewById(R.id.main_activity_root).getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * requestUpdate runs asynchronously; success leads to requestConsent and failure is only
     * logged. The check below runs at once on whatever state consentInfo already holds, and
     * adsInitialized stops a second start if the later callback also allows ads.
     */
    public void initConsent(){
        ConsentParams params = new ConsentParams.Builder()
                .setUnderAge(false)
                .build();

        consentInfo = ConsentPlatform.getConsentInfo(this);
        consentInfo.requestUpdate(
                this,
                params,
                () -> requestConsent(),
                (consentError) -> logConsentError(consentError));

        if (consentInfo.canRequestAds()) {
            initAds();
        }
    }

    /**
     * Adds or shows the sounds fragment in the same container; it is not a drawer position and
     * leaves GlobalFlags.count unchanged.
     */
    public void showSoundsFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        closeDrawer();
        if (soundsFragment == null) {
            soundsFragment = new SoundsFragment();
            transaction.add(R.id.container, soundsFragment);
        } else {
            transaction.show(soundsFragment);
        }
        transaction.commit();
    }

    public void showExitDialog() {
        try {
            // Does nothing if the dialog was never built.
            if (exitDialog != null)
                exitDialog.show();
        } catch (Exception e) {
            // If the dialog cannot be shown, the app exits directly instead.
            exitApp();
        }
    }

    /**
     * Every call begins a transaction that hides all fragments, but only positions 0, 1, 2 and 6
     * commit it; for 3, 4, 5 and any other value the hides never apply, so the current screen
     * stays. Positions 3 and 4 also leave GlobalFlags.count as it was.
     */
    @Override
    public void onDrawerItemSelected(int position) {
        transaction = getSupportFragmentManager().beginTransaction();

        hideFragments(transaction);


        switch (position) {

            case 0:

                // Recording the position lets onCreate reopen this screen and onBackPressed step
                // back from it.
                GlobalFlags.count = position;
                closeDrawer();
                if (stickerFragment == null) {
                    stickerFragment = new StickerFragment();
                    transaction.add(R.id.container, stickerFragment);
                } else {
                    transaction.show(stickerFragment);
                }
                transaction.commit();
                break;
            case 1:
                GlobalFlags.count = position;

                closeDrawer();
                if (stickerFragment == null) {
                    stickerFragment = new StickerFragment();
                    transaction.add(R.id.container, stickerFragment);
                } else {
                    transaction.show(stickerFragment);
                }
                transaction.commit();
                // The static mode fields are set before the activity starts, here to "sticker";
                // position 2 uses "gif".
                AppConstants.MODE = "sticker";
                AppConstants.MODE_NAME = "sticker";
                GlobalFlags.enabled = true;

                // The sticker fragment is already shown underneath, so returning from this
                // activity lands on it.
                Intent keyboardStickerIntent = new Intent(MainActivity.this,
                        KeypadOnlineStickerActivity.class);
                startActivity(keyboardStickerIntent);
                break;
            case 2:
                GlobalFlags.count = position;

                closeDrawer();
                if (stickerFragment == null) {
                    stickerFragment = new StickerFragment();
                    transaction.add(R.id.container, stickerFragment);
                } else {
                    transaction.show(stickerFragment);
                }
                transaction.commit();
                AppConstants.MODE = "gif";
                AppConstants.MODE_NAME = "gif";
                GlobalFlags.enabled = true;

                Intent keyboardGifIntent = new Intent(MainActivity.this,
                        KeypadOnlineStickerActivity.class);
                startActivity(keyboardGifIntent);
                break;
            case 3:

                closeDrawer();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT,"Take a look at:");
                // The message is the tellafriend text with the package name appended, with no
                // separator.
                share.putExtra(Intent.EXTRA_TEXT,
                        getResources().getString(R.string.tellafriend)+ getPackageName());
                share.setType("text/plain");
                Intent shareApp = Intent.createChooser(share, "Share using");
                startActivity(shareApp);
                break;

            case 4:
                closeDrawer();

                try {
                    Intent ratingIntent = new Intent(Intent.ACTION_VIEW);
                    // The market: scheme opens the app's store page; if no app handles it,
                    // startActivity throws and the toast is shown.
                    ratingIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(ratingIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Playstore is Not Installed...!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                // onBackPressed turns count 5 into 0, and PrivacyPolicyActivity also sets 0 on
                // back.
                GlobalFlags.count = position;

                closeDrawer();
                Intent privacyPolicy = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(privacyPolicy);
                break;
            case 6:
                GlobalFlags.count = position;

                closeDrawer();
                if (settingsFragment == null) {
                    settingsFragment = new SettingsFragment();
                    transaction.add(R.id.container, settingsFragment);
                } else {
                    transaction.show(settingsFragment);
                }
                transaction.commit();
                break;
        }

    }

    /**
     * Closing the drawer does not consume the press; the rest still runs. An open keyboard is
     * hidden first. Otherwise count 7 steps to 6, and any other non-zero count steps to 0. Count 0
     * asks to exit.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();

        }
        if (keyboardVisible) {
            StickerFragment.hideKeyboard();
        } else {
            if (GlobalFlags.count != 0) {
                // Example: count 7 becomes 6 and reopens settings; count 2 or 6 becomes 0 and
                // reopens the sticker screen; a press at 0 shows the exit dialog.
                if (GlobalFlags.count == 7) {
                    GlobalFlags.count = 6;
                } else {
                    GlobalFlags.count = 0;
                }
                currentPosition = GlobalFlags.count;
                onDrawerItemSelected(currentPosition);
            } else {
                showExitDialog();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        prefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        // edit() is called once; loadNativeAd reuses this same editor.
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());

        // Must follow prefs and adManager, which loadNativeAd inside it uses.
        setupExitDialog();
        instance = this;

        initConsent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Usage-stats access is checked through AppOpsManager; any mode other than
            // MODE_ALLOWED, the default one included, brings up the prompt on every creation.
            int mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;
            if (granted == false) {


                showUsagePermissionDialog();


            }
        }
        // Loading starts only if at least one map is null; DataLoadTask itself also reloads empty
        // ones.
        if (AppConstants.STICKER_MAP == null ||
                AppConstants.STICKER_THUMB_MAP == null ||
                AppConstants.GIF_MAP == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The thread-pool executor lets this load run alongside other AsyncTasks rather
                // than waiting behind them on the serial default executor.
                new DataLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new DataLoadTask().execute();
            }
        }


        drawerLayout = findViewById(R.id.drawer_layout);
        container = findViewById(R.id.container);
        navigationDrawer = findViewById(R.id.navigation_drawer);
        getTitle();
        // Restored from saved state, the manager holds the screens again: take them up, so that
        // they are hidden and shown and not added a second time.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StickerFragment) stickerFragment = (StickerFragment) fragment;
            if (fragment instanceof SettingsFragment) settingsFragment = (SettingsFragment) fragment;
            if (fragment instanceof SoundsFragment) soundsFragment = (SoundsFragment) fragment;
        }
        // Reopens the screen last chosen, since the static count outlives the activity; this must
        // follow the fragment recovery above, or a second copy would be added.
        currentPosition = GlobalFlags.count;
        onDrawerItemSelected(currentPosition);
        // Needs drawerLayout, found above.
        setupDrawer();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The home button toggles the drawer open or closed.
            if (drawerLayout.isDrawerOpen(navigationDrawer)) {
                drawerLayout.closeDrawer(navigationDrawer);
            } else {
                drawerLayout.openDrawer(navigationDrawer);
            }

        }

        // The superclass result is returned, so the home press is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (keyboardVisible) {
            hideKeyboard();
        }


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * Fills the static sticker and GIF maps on a worker thread, each only when null or empty, so
     * repeated runs skip what is already loaded. Being an inner class, it reaches the activity's
     * getApplicationContext for the GIF map.
     */
    public class DataLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (AppConstants.STICKER_MAP == null ||
                    AppConstants.STICKER_MAP.size() == 0) {
                AppConstants.loadStickerMap();
            }
            if (AppConstants.STICKER_THUMB_MAP == null ||
                    AppConstants.STICKER_THUMB_MAP.size() == 0) {
                AppConstants.loadStickerThumbMap();
            }
            if (AppConstants.GIF_MAP == null ||
                    AppConstants.GIF_MAP.size() == 0) {
                AppConstants.loadGifMap(getApplicationContext());
            }
            return null;
        }
    }
}
