// Replacement for a word-suggestion engine: its answer, the typed word first.
package com.AOSP;

import java.util.List;

public class SuggestedWords {
    private final List<String> words;

    public SuggestedWords(List<String> words) {
        this.words = words;
    }

    public int size() {
        return words.size();
    }

    public String getWord(int index) {
        return words.get(index);
    }
}
