/*
 * Groups custom attribute ids into one int array per view and gives each attribute an index
 * constant into its array.
 */
package com.obrilio.android.views;

public final class  StyleableResources {
	public static final int[] MultiColorProgressBar ={
		0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
	};
	/**
	 * Index constants count from 0 in array order, so MultiColorProgressBar_skipAt = 1 picks
	 * 0x7f010001, the second entry. Reordering an array without renumbering its indexes would make
	 * each index select a different attribute.
	 */
	public static final int MultiColorProgressBar_nextViewID = 0; /* nextViewID */
	public static final int MultiColorProgressBar_skipAt          = 1; /* skipAt */
	public static final int MultiColorProgressBar_roundRight      = 2; /* roundRight */
	public static final int MultiColorProgressBar_roundLeft       = 3; /* roundLeft */

	public static final int[] NumberedPagedGridView ={
		0x7f010004, 0x7f010005
	};
	public static final int NumberedPagedGridView_prevBtnDrawable = 0; /* prevBtnDrawable */
	public static final int NumberedPagedGridView_nextBtnDrawable = 1; /* nextBtnDrawable */

	public static final int[] RoundGaugeView ={
		0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 
		0x7f01000a
	};
	public static final int RoundGaugeView_minAngle               = 0; /* minAngle */
	public static final int RoundGaugeView_maxAngle               = 1; /* maxAngle */
	public static final int RoundGaugeView_minValue               = 2; /* minValue */
	public static final int RoundGaugeView_maxValue               = 3; /* maxValue */
	public static final int RoundGaugeView_startValue             = 4; /* startValue */
}
