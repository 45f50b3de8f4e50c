package com.obrilio.android.util;

/**
 * Helpers for equals and hashCode implementations. Each hash method folds one value into the
 * running result.
 */
public final class HashCodes
{
	private static final int PRIME = 37;

	public static boolean equalsNullSafe(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static int hashObject(int result, Object value)
	{
		return PRIME * result + (value == null ? 0 : value.hashCode());
	}

	public static int hashInt(int result, int value)
	{
		return PRIME * result + value;
	}

	public static int hashLong(int result, long value)
	{
		return PRIME * result + (int) (value ^ (value >>> 32));
	}

	public static int hashBoolean(int result, boolean value)
	{
		return PRIME * result + (value ? 1 : 0);
	}
}
