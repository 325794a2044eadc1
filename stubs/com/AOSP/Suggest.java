// Replacement for a word-suggestion engine (native in its origin): looks the typed word up in the
// main dictionary and answers with the typed word first, then the words that start with it, most
// frequent first.
package com.AOSP;

import java.util.ArrayList;
import java.util.List;

public class Suggest {
    static final int MAX_SUGGESTIONS = 18;

    public interface OnGetSuggestedWordsCallback {
        void onGetSuggestedWords(SuggestedWords suggestedWords);
    }

    private final DictionaryFacilitatorImpl facilitator;

    public Suggest(DictionaryFacilitatorImpl facilitator) {
        this.facilitator = facilitator;
    }

    public void getSuggestedWords(WordComposer wordComposer, NgramContext ngramContext, long proximityInfoHandle,
                                  SettingsValuesForSuggestion settings, boolean isCorrectionEnabled, int inputStyle,
                                  int sequenceNumber, OnGetSuggestedWordsCallback callback) {
        String typed = wordComposer.getTypedWord();
        List<String> words = new ArrayList<>();
        words.add(typed);
        Dictionary main = facilitator.mDictionaryGroup.mainDict;
        if (main != null && !typed.isEmpty()) words.addAll(main.wordsStartingWith(typed, MAX_SUGGESTIONS));
        callback.onGetSuggestedWords(new SuggestedWords(words));
    }
}
