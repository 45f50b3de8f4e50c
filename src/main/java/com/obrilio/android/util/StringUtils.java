package com.obrilio.android.util;

/**
 * Helper class for strings
 * 
 */
public final class StringUtils
{

	/**
	 * Joins string array elements with dividing delimiter into one string.
	 * 
	 * @param parts to be joined into one string
	 * @param delimiter to divide elements in result string. May be null.
	 * @return joined string
	 */
	public static String join(String[] parts, String delimiter)
	{
		// A null array gives an empty string. Null elements are appended as "null".
		if (parts == null)
		{
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
		{
			buffer.append(parts[i]);
			// The delimiter goes only between elements, never after the last. A null delimiter
			// concatenates directly.
			if (delimiter != null && i < parts.length - 1)
			{
				buffer.append(delimiter);
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Pad the given string on the right with spaces to the given length.
	 * 
	 * If the string is longer than the given length, it will remain unchanged.
	 * 
	 * @param string to pad
	 * @param expectedLength to be
	 * @return padded string
	 */
	public static String padRight(String string, int expectedLength)
	{
		if (expectedLength < 1)
		{
			return string;
		}
		// Left-justified width, e.g. "ab" with 5 gives "ab   ". Widths below 1 are skipped because
		// they would not form a valid format specifier.
		return String.format("%1$-" + expectedLength + "s", string);
	}

}
