// Replacement for a word-suggestion engine: holds the dictionaries a lookup uses.
package com.AOSP;

public class DictionaryFacilitatorImpl {
    public final DictionaryGroup mDictionaryGroup = new DictionaryGroup();

    public static class DictionaryGroup {
        Dictionary mainDict;

        public void setMainDict(Dictionary mainDict) {
            this.mainDict = mainDict;
        }
    }
}
