// Replacement for a word-suggestion engine: a word list with frequencies, most frequent first.
package com.AOSP;

import java.util.ArrayList;
import java.util.List;

public class Dictionary {
    private final List<String> words;

    public Dictionary(List<String> wordsByFrequency) {
        this.words = wordsByFrequency;
    }

    /** The words that start with prefix (any case), most frequent first, at most limit. */
    public List<String> wordsStartingWith(String prefix, int limit) {
        String lower = prefix.toLowerCase();
        List<String> found = new ArrayList<>();
        for (String word : words) {
            if (found.size() >= limit) break;
            if (word.startsWith(lower) && !word.equals(lower)) found.add(word);
        }
        return found;
    }
}
