// Replacement for a word-suggestion engine: the settings a lookup runs with.
package com.AOSP;

public class SettingsValuesForSuggestion {
    public final boolean blockPotentiallyOffensive;

    public SettingsValuesForSuggestion(boolean blockPotentiallyOffensive) {
        this.blockPotentiallyOffensive = blockPotentiallyOffensive;
    }
}
