/*
 * Checks the first-start asset copy and the maps built from its output. The application starts the
 * copy when it is created, and reset waits until the firstrun preference turns false before a test
 * begins. The first test checks the copied folders and reloads the AppConstants maps. It then runs
 * onCreate again with AsyncTask work forced inline, to show that a later start copies nothing. The
 * other tests call the zip extraction, the saving of sticker names and the choice of storage
 * folder directly.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import norvonor.dynamic_stickers.KeypadOnlineStickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first start copies the bundled stickers and GIFs; later starts copy nothing. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void reset() throws Exception {
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        // the application started the first-run copy as it was created: let it finish
        TestSupport.await(() -> !prefs.getBoolean("firstrun", true));
    }

    /**
     * Sorts the names because File.list returns them in no set order. A folder that does not exist
     * gives null, and the sort then throws NullPointerException.
     */
    private static String[] list(String dir) {
        String[] names = new File(dir).list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void firstStartFillsTheFoldersOnceAndTheMapsHoldTheItems() throws Exception {
        String[] stickers = {"heart", "leaf", "smile", "star"}, gifs = {"clap", "dance", "wave"};
        assertArrayEquals(new String[]{"heart.png", "leaf.png", "smile.png", "star.png"}, list(AppConstants.STICKERS_DIR));
        assertArrayEquals(new String[]{"clap.gif", "dance.gif", "wave.gif"}, list(AppConstants.GIF_DIR));
        // There is one thumbnail per copied item: four for the stickers and three for the GIFs.
        assertEquals(4, list(AppConstants.STICKER_THUMBS_DIR).length);
        assertEquals(3, list(AppConstants.GIF_THUMBS_DIR).length);

        // maps loaded while the copy ran are empty: the gallery loads them again
        AppConstants.STICKER_MAP = new java.util.HashMap<>();
        AppConstants.MODE = "sticker";
        ViewGroup gallery = Robolectric.buildActivity(KeypadOnlineStickerActivity.class).setup().get().findViewById(android.R.id.content);
        // The sticker map was emptied just above, yet the grid still shows all four images. So the
        // gallery rebuilds the map from the folder itself.
        assertEquals(4, ((GridView) gallery.getChildAt(0)).getAdapter().getCount());

        AppConstants.loadStickers();
        AppConstants.loadGifs();
        AppConstants.loadStickerMap();
        AppConstants.loadStickerThumbMap();
        AppConstants.loadGifMap(app);
        // The map keys are the file names without the extension, for example "star.png" becomes
        // "star".
        assertArrayEquals(stickers, AppConstants.stickerMap.keySet().stream().sorted().toArray());
        assertEquals(AppConstants.stickerMap, AppConstants.STICKER_MAP);
        // The thumbnail map holds the path of the file with the same name inside the thumbnail
        // folder.
        assertEquals(new File(AppConstants.STICKER_THUMBS_DIR, "star.png").getPath(), AppConstants.STICKER_THUMB_MAP.get("star"));
        assertArrayEquals(gifs, AppConstants.gifMap.keySet().stream().sorted().toArray());
        assertEquals(AppConstants.gifMap, AppConstants.GIF_MAP);

        // a later start: any copy would run at once on this executor
        for (File file : new File(AppConstants.STICKER_THUMBS_DIR).listFiles()) file.delete();
        // Runs AsyncTask work on the calling thread, so a copy started by onCreate would be done
        // by the time of the check below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app.onCreate();
        TestSupport.idle();
        // The folder stays empty, because firstrun is already false and the second start copies
        // nothing.
        assertEquals(0, list(AppConstants.STICKER_THUMBS_DIR).length);
    }

    @Test
    public void unzipKeepsEntriesInsideTheFolder() throws Exception {
        File target = new File(app.getFilesDir(), "t"), zip = new File(app.getFilesDir(), "p.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One entry stays in a subfolder. The other two use "../" to point outside the target
            // folder, one of them into a sibling folder named t2.
            for (String name : new String[]{"a/b.png", "../x.png", "../t2/y.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        AssetCopyTask.unzip(zip, target);
        assertTrue(new File(target, "a/b.png").isFile());
        // The "../" entries must create nothing outside the target folder, neither a file nor the
        // t2 folder.
        assertFalse(new File(app.getFilesDir(), "x.png").exists());
        assertFalse(new File(app.getFilesDir(), "t2").exists());
    }

    @Test
    public void savedNamesEndAtTheFirstDot() {
        new AssetCopyTask(app).saveStickerNames(new String[]{"cat.gif", "a.b.png"});
        // Each name is cut at its first dot, for example "a.b.png" becomes "a", and the list is
        // saved as a JSON array under the key "stknm".
        assertEquals("[\"cat\",\"a\"]", prefs.getString("stknm", null));
    }

    @Test
    public void storageIsExternalOnlyWhenMounted() {
        // MEDIA_MOUNTED makes the folders sit under the external files directory, and any other
        // state uses the internal files directory.
        AppConstants.initStorage(app, Environment.MEDIA_MOUNTED, prefs);
        assertEquals(new File(app.getExternalFilesDir(null), "stickers").getPath(), AppConstants.STICKERS_DIR);
        AppConstants.initStorage(app, Environment.MEDIA_REMOVED, prefs);
        assertEquals(new File(app.getFilesDir(), "gifs").getPath(), AppConstants.GIF_DIR);
    }
}
