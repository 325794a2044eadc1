// Replacement for a word-suggestion engine: the key layout that its native part used for touch
// correction. This engine matches typed letters exactly, so the handle names no native object.
package com.AOSP;

import java.util.List;

public class ProximityInfo {

    public ProximityInfo(int gridWidth, int gridHeight, int minWidth, int height, int mostCommonKeyWidth,
                         int mostCommonKeyHeight, List<?> keys, TouchPositionCorrection touchPositionCorrection) {
    }

    public long getNativeProximityInfo() {
        return 0;
    }
}
