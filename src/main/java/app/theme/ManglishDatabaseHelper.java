package app.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import norvonor.traslatekeyboard.manglishkeyboard.AppConstants;

public class ManglishDatabaseHelper extends SQLiteOpenHelper {
    private static String databaseName = "manglish_db.db";
    /**
     * Static and shared by every instance. The constructor overwrites it with the path for the
     * given context.
     */
    private static String databasePath = "/data/data/" + AppConstants.PACKAGE_NAME + "/databases/";
    // SQLiteDatabase to save the ManglishDatabase in.
    private SQLiteDatabase database;
    // Applications Context
    private final Context context;


    /**
     * Constructor to set current database's context and initialise things.
     *
     * @param context Application Context.
     */
    public ManglishDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        if (Build.VERSION.SDK_INT >= 4.2) {
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }
        // copyDatabaseFromAssets writes into this directory, so it must exist first. mkdir creates
        // only the last level.
        File f = new File(databasePath);
        if (!f.exists()) {
            f.mkdir();
        }
        this.context = context;
    }


    /**
     * Method that checks whether database exists on device.
     *
     * @return true if exists otherwise false.
     */
    private boolean databaseExists() {
        // Existence is tested by opening read-only. Any SQLiteException counts as absent.
        SQLiteDatabase checkDB = null;

        try {
            String databasePath = ManglishDatabaseHelper.databasePath + databaseName;
            checkDB = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // Database doesn't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }


    /**
     * Method that copies existing database from assets folder and copy to the application database
     * path on device.
     *
     * @throws IOException IOException.
     */
    private void copyDatabaseFromAssets() throws IOException {
    /* Open database in assets directory, and application database to save database. */
        try (InputStream inputStream = context.getAssets().open(databaseName);
             OutputStream outputStream = new FileOutputStream(databasePath + databaseName)) {

            // Transfer data
            byte[] buffer = new byte[1024]; // 1kb

            int length;

            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

        /* Close streams. */
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }

    /* Open application database. */
        database = SQLiteDatabase.openDatabase(databasePath + databaseName, null,
                SQLiteDatabase.OPEN_READWRITE);

    /* Create index on word_en column. */
        database.execSQL("CREATE INDEX word_en_index ON word_map_phone (word_en);");

    /* Close database. */
        database.close();
    }


    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }

        super.close();
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        /* The database is copied from assets in prepareDatabase(). */
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        /* No upgrade handling. */
    }


    /**
     * Method that prepares database by creating possible one.
     */
    public void prepareDatabase() {
        // Opening through the helper creates the database file, so databaseExists is normally true
        // afterwards. The copy then depends on second_time.
        getReadableDatabase();
        getWritableDatabase();

        boolean dbExist = databaseExists();

        // second_time is set once the database has been copied from assets
        SharedPreferences sharedPreferences = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        boolean secondTime = sharedPreferences.getBoolean("second_time", false);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (!dbExist || !secondTime) {
            // The flag is committed once the copy is made. If the copy fails, the next run copies
            // again.
            getReadableDatabase();
            getWritableDatabase();
            try {
                copyDatabaseFromAssets();
                editor.putBoolean("second_time", true);
                editor.commit();
            } catch (IOException ioException) {
                    /* Fatal error to handle. */
                throw new Error("Error copying database");
            }
        }
    }


    /**
     * Method that takes english word and tries to find and return suggestion in its row by column
     * Malayalam (manglish) word 'word_ml'.
     *
     * @param word English word.
     * @return list of suggestion.
     */
    public ArrayList<String> suggestWords(String word) {
        // Returns up to 8 word_ml values for words starting with word, highest count first. A % or
        // _ in word acts as a LIKE wildcard. Any exception, including an unopened database,
        // returns what was gathered so far, possibly empty.
        ArrayList<String> suggestions = new ArrayList<>();

        try {
            Cursor cursor = database.rawQuery(
                    "select word_ml from word_map_phone where word_en like ? order by count desc limit 8",
                    new String[]{word + "%"});

            while (cursor.moveToNext()) {
                suggestions.add(cursor.getString(cursor.getColumnIndex("word_ml")));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return suggestions;
    }

    /**
     * Opens the database in READ ONLY mode.
     */
    public void openDatabase() {
        // Read-only handle used by suggestWords. Call this after prepareDatabase.
        database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READONLY);
    }

}
