// Replacement for a word-suggestion engine: the word being typed.
package com.AOSP;

public class WordComposer {
    private String typedWord = "";

    public void setTypedWordCacheForTests(String typedWord) {
        this.typedWord = typedWord;
    }

    public String getTypedWord() {
        return typedWord;
    }
}
