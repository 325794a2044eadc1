package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Names, folders and the maps of stickers, GIFs and emojis that the app and the keyboard share.
 * Each map goes from an item's name (its file name up to the first dot) to its file.
 */
public class AppConstants {
    public static final String PREFS_NAME = "ManglishKeyboardPrefs";
    public static final String PACKAGE_NAME = "norvonor.traslatekeyboard.manglishkeyboard";
    public static final String appPackage = PACKAGE_NAME;

    /** Set by initStorage. */
    public static String STICKERS_DIR, STICKER_THUMBS_DIR, GIF_DIR, GIF_THUMBS_DIR;
    /** Holds the name lists that AssetCopyTask saves ("stknm", "gifnm"); set by initStorage. */
    private static SharedPreferences storagePrefs;

    /** "sticker" or "gif": what the gallery shows. */
    public static String MODE = "sticker", MODE_NAME = "sticker";
    /** The keyboard panel that picked the last image, and that image's file. */
    public static String panelType = "sticker", imagePath;

    /** Apps that take a shared image directly. */
    public static final List<String> shareTargets = Arrays.asList("com.whatsapp", "com.whatsapp.w4b",
            "com.facebook.orca", "org.telegram.messenger", "com.instagram.android", "com.google.android.apps.messaging");

    public static HashMap<String, String> STICKER_MAP, STICKER_THUMB_MAP, GIF_MAP;
    public static HashMap<String, String> stickerMap, gifMap;
    /** "emoji", "emoticon" and "emojiart", each to its texts. */
    public static HashMap<String, String[]> emojiMap;

    public static void initStorage(Context context, String sdCardState, SharedPreferences prefs) {
        File base = Environment.MEDIA_MOUNTED.equals(sdCardState) && context.getExternalFilesDir(null) != null
                ? context.getExternalFilesDir(null) : context.getFilesDir();
        STICKERS_DIR = new File(base, "stickers").getAbsolutePath();
        STICKER_THUMBS_DIR = new File(base, "stickersthumb").getAbsolutePath();
        GIF_DIR = new File(base, "gifs").getAbsolutePath();
        GIF_THUMBS_DIR = new File(base, "gifsthumb").getAbsolutePath();
        storagePrefs = prefs;
    }

    static String[] names(String key) {
        return storagePrefs == null ? new String[0] : new Gson().fromJson(storagePrefs.getString(key, "[]"), String[].class);
    }

    /** Each name to the first file in dir whose name is that name plus an extension. */
    static HashMap<String, String> mapFiles(String[] names, String dir) {
        HashMap<String, String> map = new LinkedHashMap<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) return map;
        Arrays.sort(files);
        for (String name : names) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith(name + ".")) {
                    map.put(name, file.getAbsolutePath());
                    break;
                }
            }
        }
        return map;
    }

    public static void loadStickers() {
        stickerMap = mapFiles(names("stknm"), STICKERS_DIR);
    }

    public static void loadGifs() {
        gifMap = mapFiles(names("gifnm"), GIF_DIR);
    }

    public static void loadStickerMap() {
        STICKER_MAP = mapFiles(names("stknm"), STICKERS_DIR);
    }

    public static void loadStickerThumbMap() {
        STICKER_THUMB_MAP = mapFiles(names("stknm"), STICKER_THUMBS_DIR);
    }

    public static void loadGifMap(Context context) {
        GIF_MAP = mapFiles(names("gifnm"), GIF_DIR);
    }

    public static void loadEmojis(Context context) {
        emojiMap = new HashMap<>();
        emojiMap.put("emoji", context.getResources().getStringArray(R.array.emojis));
        emojiMap.put("emoticon", context.getResources().getStringArray(R.array.emoticons));
        emojiMap.put("emojiart", context.getResources().getStringArray(R.array.emoji_arts));
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
