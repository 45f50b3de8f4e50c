/*
 * Enumerates the value types an interface parameter can hold and converts into them from
 * QuestionPath type names, MIME strings and a small integer code. Both string parsers lower-case
 * their input with the US locale, look for an exact match, and log and return null when nothing
 * matches. The integer code covers only the blob types. So toInt followed by fromInt gives back
 * the same constant for blob types, while every other type comes back as STRING.
 */
package com.obrilio.android.lib.messaging.providers;

import android.util.Log;

import java.util.Locale;

/**
 * Container class for all the available field types for interface parameters.
 * 
 */
public enum FieldType
{
	STRING,
	INTEGER,
	DOUBLE,
	BOOLEAN,
	LONG,
	FLOAT,
	BYTE,
	DATE,
	IMAGE_PNG,
	IMAGE_JPG,
	IMAGE_BMP,
	IMAGE_GIF,
	PDF;

	private final static String TAG = "FieldType";
	
	/**
	 * Take a QuestionPath type string and convert it to a FieldType.
	 */
	public final static FieldType fromQPString(String type)
	{
		FieldType result = null;
		
		// The US locale keeps case folding independent of the device language, and type must not
		// be null. The name "image" always yields IMAGE_PNG; no QuestionPath name maps to the
		// other image formats.
		String lower_case = type.toLowerCase(Locale.US);
		
		if(lower_case.equals("string")) 	    result = STRING;
		else if(lower_case.equals("int")) 	    result = INTEGER;
		else if(lower_case.equals("byte")) 	    result = BYTE;
		else if(lower_case.equals("long"))	    result = LONG;
		else if(lower_case.equals("float"))     result = FLOAT;
		else if(lower_case.equals("double"))    result = DOUBLE;
		else if(lower_case.equals("boolean"))   result = BOOLEAN;
		else if(lower_case.equals("date")) 	    result = DATE;
		else if(lower_case.equals("image")) 	result = IMAGE_PNG;
		else if(lower_case.equals("pdf")) 	    result = PDF;
		else Log.e(TAG, "Unknown FieldType: " + type);
		
		return result;
	}

	/**
	 * Take a MIME type string and convert it to a FieldType.
	 */
	public final static FieldType fromMimeString(String mimeType) 
	{
		FieldType type = null;
		
		String lower = mimeType.toLowerCase(Locale.US);
		
		if(lower.equals("text/plain"))             type = STRING;
		else if(lower.equals("image/png"))         type = IMAGE_PNG;
		else if(lower.equals("image/jpeg"))        type = IMAGE_JPG;
		else if(lower.equals("image/bmp"))         type = IMAGE_BMP;
		else if(lower.equals("image/gif"))         type = IMAGE_GIF;
		else if(lower.equals("application/pdf"))   type = PDF;
		else Log.e(TAG, "Unknown FieldType: " + mimeType);
		
		return type;
	}
	
	/**
	 * True for the four image formats and PDF, the same five types to which toInt gives a non-zero
	 * code.
	 */
	public boolean isBlobType()
	{
		boolean result;
		
		switch(this)
		{
			case IMAGE_PNG:
			case IMAGE_BMP:
			case IMAGE_GIF:
			case IMAGE_JPG:
			case PDF:
				result = true;
				break;
				
			default:
				result = false;
		}
		
		return result;
	}
	
	public boolean isNumeric()
	{
		boolean result;
		
		switch(this)
		{
			case INTEGER: 
			case LONG:
			case BYTE:
			case FLOAT:
			case DOUBLE:
				result = true;
				break;
				
			default:
				result = false;
		}
		
		return result;
	}
	
	/**
	 * Every non-blob type shares code 0, which fromInt does not list and so reads back as STRING;
	 * for example, toInt of DATE gives 0 and fromInt(0) gives STRING.
	 */
	public int toInt()
	{
		int result = 0;
		
		switch(this)
		{
			case IMAGE_PNG: result = 7; break;
			case IMAGE_BMP: result = 8; break;
			case IMAGE_JPG: result = 9; break;
			case IMAGE_GIF: result = 10; break;
			case PDF: result = 11; break;
				
			default: result = 0;
		}
		
		return result;
	}
	
	public final static FieldType fromInt(int value)
	{
		FieldType result = FieldType.STRING;
		
		switch(value)
		{
			case 7: result = IMAGE_PNG; break;
			case 8: result = IMAGE_BMP; break;
			case 9: result = IMAGE_JPG; break;
			case 10: result = IMAGE_GIF; break;
				
			case 11: result = PDF; break;		
		}
		
		return result;
	}
}
