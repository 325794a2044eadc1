package norvonor.traslatekeyboard.manglishkeyboard.Keyboard;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import norvonor.traslatekeyboard.manglishkeyboard.AppConstants;
import norvonor.traslatekeyboard.manglishkeyboard.AssetCopyTask;

/**
 * The application object. It sets the sticker and GIF folders and, on the first run, copies the
 * bundled stickers and GIFs into them.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
        AppConstants.initStorage(this, Environment.getExternalStorageState(), prefs);
        if (prefs.getBoolean("firstrun", true)) {
            new AssetCopyTask(this).execute();
        }
    }
}
