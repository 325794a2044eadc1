// Replacement for a word-suggestion engine (native in its origin): the words before the typed one.
package com.AOSP;

public class NgramContext {
    public static final NgramContext EMPTY_PREV_WORDS_INFO = new NgramContext();
}
