/*
 * Pairs each int array of attribute ids with named index constants that pick a position in the
 * array sharing their prefix. For example, RoundGaugeView_startValue (4) picks the fifth and last
 * entry of the five-entry RoundGaugeView array. An index is meaningful only with its own array.
 */
package com.obrilio.android.lib.keyboard;

/**
 * Styleable attribute arrays and their indices.
 */
public final class StyleableResources {

    public static final int RoundGaugeView_minAngle = 0;

    public static final int RoundGaugeView_maxAngle = 1;

    /**
     * Declared as startValue 4, maxValue 3, minValue 2, so the positions do not follow declaration
     * order.
     */
    public static final int RoundGaugeView_startValue = 4;

    public static final int RoundGaugeView_maxValue = 3;

    public static final int RoundGaugeView_minValue = 2;

    /**
     * MultiColorProgressBar indices count down from roundLeft (3) to nextViewID (0), the reverse
     * of declaration order.
     */
    public static final int MultiColorProgressBar_roundLeft = 3;

    public static final int MultiColorProgressBar_roundRight = 2;

    public static final int MultiColorProgressBar_skipAt = 1;

    public static final int MultiColorProgressBar_nextViewID = 0;

    public static final int NumberedPagedGridView_prevBtnDrawable = 0;

    public static final int NumberedPagedGridView_nextBtnDrawable = 1;

    public static final int[] RoundGaugeView = { 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a };
    /**
     * obrilio_keyboard_key has a single entry, so obrilio_keyboard_key_relativeWidth (0) is its
     * only valid index.
     */
    public static final int[] obrilio_keyboard_key = { 0x7f010030 };
    public static final int[] MultiColorProgressBar = { 0x7f010000, 0x7f010001,
            0x7f010002, 0x7f010003 };
    public static final int[] NumberedPagedGridView = { 0x7f010004, 0x7f010005 };
    /**
     * The obrilio_key indices 0 to 2 cover all three entries. An index at or past the array
     * length would be out of range.
     */
    public static final int[] obrilio_key = { 0x7f01002d, 0x7f01002e,
            0x7f01002f };
    public static final int obrilio_keyboard_key_relativeWidth = 0;
    public static final int obrilio_key_function = 0;
    public static final int obrilio_key_disabled = 2;
    public static final int obrilio_key_space = 1;

}
