// Replacement for a word-suggestion engine: reads the main dictionary of a locale from the assets
// file dictionaries/<locale>.txt, one "word frequency" a line.
package com.AOSP;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DictionaryFactory {

    public static Dictionary createMainDictionaryFromManager(Context context, Locale locale) {
        final List<String[]> entries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("dictionaries/" + locale + ".txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2) entries.add(parts);
            }
        } catch (IOException e) {
            // no dictionary for this locale: nothing is suggested
        }
        Collections.sort(entries, (a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        List<String> words = new ArrayList<>();
        for (String[] entry : entries) words.add(entry[0].toLowerCase());
        return new Dictionary(words);
    }
}
