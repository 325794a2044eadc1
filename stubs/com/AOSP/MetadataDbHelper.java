// Replacement for a word-suggestion engine: the database of the dictionaries a client has.
package com.AOSP;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MetadataDbHelper {

    public static SQLiteDatabase getDb(Context context, String clientId) {
        return context.openOrCreateDatabase("dictionary_metadata_" + clientId + ".db", Context.MODE_PRIVATE, null);
    }
}
