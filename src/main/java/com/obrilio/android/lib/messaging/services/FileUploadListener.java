package com.obrilio.android.lib.messaging.services;

/**
 * onCountsReported carries success/fail for code 2 and not-delayed/delayed for code 5,
 * indistinguishably. Missing counts arrive as 0.
 */
public interface FileUploadListener {

	/**
	 * Reports two counts of done uploads, either successful / failed or not delayed / delayed.
	 */
	public void onCountsReported(int success, int fail);

	/**
	 * Reports the file name of an upload.
	 */
	public void onFileSaved(final String filename);

	/**
	 * Percentage report for progressbars, which e.g. could be directly forwarded to progressbar.
	 */
	public void onPercentage(final int percent);

	/**
	 * Reports the total and the done count of the current work, e.g. for progress-dialogs.
	 */
	public void onTotalDone(final int total, final int done);

}
