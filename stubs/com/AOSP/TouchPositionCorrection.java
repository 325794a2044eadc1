// Replacement for a word-suggestion engine: touch correction data; this engine uses none.
package com.AOSP;

public class TouchPositionCorrection {
}
