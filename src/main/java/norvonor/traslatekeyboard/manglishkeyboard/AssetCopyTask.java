/*
 * Work happens in doInBackground on a worker thread, in a fixed order: list an asset folder,
 * create its target directory if absent, stream each listed file across through copyAssets and
 * copyStream, and after each thumbnail folder also store its trimmed names. unzipDownloads then
 * expands every plain file in the sticker and GIF directories. The done field is the only state
 * passed from that thread to onPostExecute on the main thread, which writes "firstrun" to the
 * preferences file MainActivity also opens.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.gson.Gson;

/**
 * Copies four asset folders into the app's sticker and GIF directories, stores the name lists, and
 * unpacks any archives there. It marks "firstrun" false once all of that is done.
 */
public class AssetCopyTask extends AsyncTask<Void, String, Void> {
    /**
     * Needed for getAssets and getSharedPreferences; the task keeps this reference for its whole
     * run.
     */
    Context context;
    /**
     * Holds only the most recent asset listing; each step overwrites it before the next copy uses
     * it.
     */
    String[] files;
    SharedPreferences prefs;
    /**
     * Starts false and becomes true only when doInBackground reaches its last step without an
     * IOException; onPostExecute reads it afterwards on the main thread.
     */
    boolean done;

    public AssetCopyTask(Context context) {
        this.context = context;
        // Same preferences file that MainActivity opens, so the stored name lists and "firstrun"
        // are visible there.
        this.prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Copies assetFolder/name to path/name for each name in turn. Each file has its own try, so a
     * missing asset or unwritable target only logs and skips that one file and the loop goes on;
     * nothing is thrown to the caller, so doInBackground's done flag depends only on listing and
     * unzipping.
     */
    private void copyAssets(String[] fileNames, String path, String assetFolder) {
        AssetManager assetManager = this.context.getAssets();
        int i = 0;
        while (i < fileNames.length) {
            try (InputStream in = assetManager.open(assetFolder + "/" + fileNames[i]);
                 OutputStream out = new FileOutputStream(path + "/" + fileNames[i])) {
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
            i++;
        }
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Moves the data in 1 KB chunks; read returns -1 only at end of stream, and each write
        // uses the count actually read, so a final chunk of, say, 300 bytes writes just 300.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    private String[] listAssets(String assetPath) throws IOException {
        return this.context.getAssets().list(assetPath);
    }

    /**
     * Extracts every entry under targetDirectory, creating parent folders as needed and
     * overwriting files of the same name. The finally closes the stream both on the null entry
     * that ends the archive and on any exception.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            String targetPath = targetDirectory.getCanonicalPath();
            while (true) {
                ZipEntry zipEntry = zis.getNextEntry();
                if (zipEntry == null) {
                    return;
                }
                File file = new File(targetDirectory, zipEntry.getName());
                // Skip entries whose path would leave the target directory
                String filePath = file.getCanonicalPath();
                // Example: with target /d/stk, entry "../x" resolves to /d/x and is skipped;
                // appending the separator also rejects a sibling such as /d/stkx/y, which a bare
                // prefix test would accept.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    continue;
                }
                // For a directory entry the entry itself is created; for a file, its parent, so
                // nested paths like "a/b/c.png" work even when the archive lists no folder
                // entries.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    // This IOException ends the whole extraction, and in doInBackground it skips
                    // all remaining steps.
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                } else if (!zipEntry.isDirectory()) {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        while (true) {
                            // zis.read stops at the end of the current entry, so this loop writes
                            // exactly one entry's bytes into its own file.
                            int count = zis.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            outputStream.write(buffer, 0, count);
                        }
                    } finally {
                        outputStream.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Treats each regular file directly in each directory, including those just copied from the
     * Stickers and imagegif assets, as a zip archive, extracts it into that same directory and
     * deletes it. listFiles takes its snapshot before extraction, so files unpacked here are not
     * visited again; subfolders are left alone.
     */
    public void unzipDownloads() throws IOException {
        for (File zipFile : new File(AppConstants.STICKERS_DIR).listFiles()) {
            if (!zipFile.isDirectory()) {
                unzip(zipFile, new File(AppConstants.STICKERS_DIR));
                zipFile.delete();
            }
        }
        for (File zipFile : new File(AppConstants.GIF_DIR).listFiles()) {
            if (!zipFile.isDirectory()) {
                unzip(zipFile, new File(AppConstants.GIF_DIR));
                zipFile.delete();
            }
        }
    }

    /**
     * Cuts each name at its first dot, so "dance.anim.gif" becomes "dance", and commits the array
     * as a JSON string under "gifnm", e.g. ["dance","wave"]. commit writes synchronously, which
     * suits this worker thread.
     */
    public void saveGifNames(String[] names) {
        int i = 0;
        String[] trimmedNames = new String[names.length];
        while (true) {
            if (i < names.length) {
                trimmedNames[i] = names[i].substring(0, names[i].indexOf("."));
                i++;
            } else {
                this.prefs.edit().putString("gifnm", new Gson().toJson(trimmedNames)).commit();
                return;
            }
        }
    }

    /**
     * Same trimming as saveGifNames, stored under "stknm".
     */
    public void saveStickerNames(String[] names) {
        int i = 0;
        String[] trimmedNames = new String[names.length];
        while (true) {
            if (i < names.length) {
                trimmedNames[i] = names[i].substring(0, names[i].indexOf("."));
                i++;
            } else {
                this.prefs.edit().putString("stknm", new Gson().toJson(trimmedNames)).commit();
                return;
            }
        }
    }

    /**
     * Names come from the thumbnail folders. Unzipping runs last, after all four directories
     * exist. An IOException skips the remaining steps and leaves "firstrun" set, so the next
     * start tries again.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            this.files = listAssets("Stickers");
            File stickersDir = new File(AppConstants.STICKERS_DIR);
            if (!stickersDir.exists()) {
                stickersDir.mkdirs();
            }
            copyAssets(this.files, AppConstants.STICKERS_DIR, "Stickers");
            this.files = listAssets("stickersthumb");
            saveStickerNames(this.files);
            File stickerThumbsDir = new File(AppConstants.STICKER_THUMBS_DIR);
            if (!stickerThumbsDir.exists()) {
                stickerThumbsDir.mkdirs();
            }
            copyAssets(this.files, AppConstants.STICKER_THUMBS_DIR, "stickersthumb");
            this.files = listAssets("imagegif");
            File gifDir = new File(AppConstants.GIF_DIR);
            if (!gifDir.exists()) {
                gifDir.mkdirs();
            }
            copyAssets(this.files, AppConstants.GIF_DIR, "imagegif");
            this.files = listAssets("imagegifthumb");
            saveGifNames(this.files);
            File gifThumbsDir = new File(AppConstants.GIF_THUMBS_DIR);
            if (!gifThumbsDir.exists()) {
                gifThumbsDir.mkdirs();
            }
            copyAssets(this.files, AppConstants.GIF_THUMBS_DIR, "imagegifthumb");
            unzipDownloads();
            done = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground returns; only a fully completed run clears
        // "firstrun".
        if (done) this.prefs.edit().putBoolean("firstrun", false).commit();
    }
}
