/*
 * Single-method interface mapping one input string to another; implementations decide the mapping.
 */
package com.obrilio.android.lib.questionpath;

public interface StringResolver {

	public String resolve(String input);
}
