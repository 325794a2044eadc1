/*
 * Keeps the keyboard's user settings as one process-wide instance backed by the "SETTINGS"
 * SharedPreferences file. The constructor copies stored values into fields, then opens the
 * ThemeDatabase singleton and caches its theme names. Getters return those cached fields, while
 * each setter updates its field and commits the new value at once. The selected theme name is
 * stored Base64-encoded and decoded on load, and getTheme resolves it to colours through
 * ThemeDatabase.
 */
package app.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.model.ThemeColors;

public class AppSettings {

    private static AppSettings instance;

    private boolean autoReplace;

    private boolean smartPrediction;

    private String selectedTheme;

    /**
     * Stored form of "dark", used as the preference default so that the decode in loadSettings
     * yields "dark" on first launch.
     */
    private static final String  defaultTheme = encode("dark");

    private boolean vibrate;

    private boolean revertWord;

    private boolean soundKey = false;

    private boolean insertSpace;

    private boolean englishPrediction;

    SharedPreferences.Editor editor;

    private ThemeDatabase themeDatabase;

    /**
     * Theme names in the order ThemeDatabase returned them at construction. Only the constructor
     * assigns this list, so later changes to the table don't show here, and selectTheme indexes
     * into it.
     */
    public List<String> themeNames = new ArrayList<String>();

    public static SharedPreferences preferences;

    public AppSettings(final Context context) {
        preferences = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        loadSettings();

        // The database must be opened before getThemeNames, which queries the static handle that
        // openDatabase sets.
        themeDatabase = ThemeDatabase.getInstance(context);
        themeDatabase.openDatabase();
        themeNames = themeDatabase.getThemeNames();
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    /**
     * Base64.DEFAULT adds a trailing line break to the output; decode accepts it, so stored values
     * round-trip.
     */
    public static String encode(String old) {
        return Base64.encodeToString(old.getBytes(), Base64.DEFAULT);
    }

    /**
     * Builds the instance from the application context so the singleton holds no activity; later
     * calls ignore their argument and return the first instance.
     */
    public static AppSettings getInstance(Context context) {
        synchronized (AppSettings.class) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * When a key is missing these defaults apply: vibrate, insert space, auto replace, smart
     * prediction and English prediction are on; revert word and key sound are off.
     */
    private void loadSettings() {
        vibrate = preferences.getBoolean("vibrate", true);
        insertSpace = preferences.getBoolean("insert_space", true);
        autoReplace = preferences.getBoolean("auto_replace", true);
        revertWord = preferences.getBoolean("revert_word", false);
        selectedTheme = decode(preferences.getString("theme_selected", defaultTheme));
        smartPrediction = preferences.getBoolean("smart_prediction", true);
        soundKey = preferences.getBoolean("sound_key", false);
        englishPrediction = preferences.getBoolean("english_prediction", true);
        preferences.getBoolean("whats_new", true);
        preferences.getBoolean("pref_manglish",true);
    }

    public String getDataVersion() {
        return preferences.getString("data_version", "default");
    }

    /**
     * Reads the stored value rather than the field, and falls back to the field only when the key
     * is absent.
     */
    public boolean readSoundKey() {
        return preferences.getBoolean("sound_key", soundKey);
    }

    public String getSelectedTheme() {
        return selectedTheme;
    }

    public ThemeColors getTheme() {
        return themeDatabase.getTheme(selectedTheme);
    }

    /**
     * "default" marks an unset id. The first call creates a random UUID and commits it
     * synchronously, and later calls return the stored one.
     */
    public String getUniqueId() {
        String defUniqueId = "default";
        String uniqueId = preferences.getString("unique_id", defUniqueId);

        if (!uniqueId.equals(defUniqueId)) {
            return uniqueId;
        }

        String uuid = UUID.randomUUID().toString();

        preferences.edit().putString("unique_id", uuid).commit();

        return uuid;
    }

    public boolean isAutoReplace() {
        return autoReplace;
    }

    public boolean isEnglishPrediction() {
        return englishPrediction;
    }

    public boolean isInsertSpace() {
        return insertSpace;
    }

    public boolean isRevertWord() {
        return revertWord;
    }

    public boolean isSmartPrediction() {
        return smartPrediction;
    }

    public boolean isSoundKey() {
        return soundKey;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    /**
     * Each setter changes the cached field first, then writes and commits the same key that
     * loadSettings reads, so the value survives a restart; commit blocks until the write is done.
     */
    public void setAutoReplace(boolean autoReplace) {
        this.autoReplace = autoReplace;

        editor = preferences.edit();
        editor.putBoolean("auto_replace", autoReplace);
        editor.commit();
    }

    public void setDataVersion(String version) {
        preferences.edit().putString("data_version", version).commit();
    }

    public void setInsertSpace(boolean insertSpace) {
        this.insertSpace = insertSpace;

        editor = preferences.edit();
        editor.putBoolean("insert_space", insertSpace);
        editor.commit();
    }

    public void setRevertWord(boolean revertWord) {
        this.revertWord = revertWord;

        editor = preferences.edit();
        editor.putBoolean("revert_word", revertWord);
        editor.commit();
    }

    public void setSoundKey(boolean soundKey) {
        this.soundKey = soundKey;

        editor = preferences.edit();
        editor.putBoolean("sound_key", soundKey);
        editor.commit();
    }

    /**
     * pos is an index into themeNames; a value outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void selectTheme(int pos) {
        setSelectedTheme(themeNames.get(pos));
    }

    public void setSelectedTheme(String themeName) {
        this.selectedTheme = themeName;

        editor = preferences.edit();
        // Stored encoded to match the decode in loadSettings.
        editor.putString("theme_selected", encode(themeName));
        editor.commit();
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;

        editor = preferences.edit();
        editor.putBoolean("vibrate", vibrate);
        editor.commit();
    }
}
