package com.obrilio.android.lib.messaging.providers;

/**
 * Possible values for the {@link MessagingProviderInfo$OrderItem#FIELDTYPE} column.
 */
public final class MessagingProviderInfo$OrderItem$FieldType {

    /** Value is of type string. {@value} */
    public static final int TEXT = 0;

    /** Value is of type integer. {@value} */
    public static final int INT = 1;

    /** Value is of type float. {@value} */
    public static final int FLOAT = 2;

    /** Value is of type string, indicating a phone number. {@value} */
    public static final int PHONE = 3;

    /** Value is of type boolean. {@value} */
    public static final int BOOLEAN = 4;

    /** Value is of type time. {@value} */
    public static final int TIME = 5;

    /** Value is of type date and time together. {@value} */
    public static final int DATETIME = 6;

    /** Value is of type image, encoded as a PNG {@value} */
    public static final int IMAGE_PNG = 7;

    /** Value is of type image, encoded as a BMP {@value} */
    public static final int IMAGE_BMP = 8;

    /** Value is of type image, encoded as a JPG {@value} */
    public static final int IMAGE_JPG = 9;

    /** Value is of type image, encoded as a GIF {@value} */
    public static final int IMAGE_GIF = 10;

    /** Value is of type application, with PDF encoding {@value} */
    public static final int PDF = 11;

    /**
     * Always throws. Codes 0 to 11 run without gaps, and 7 to 10 are the image types.
     */
    private MessagingProviderInfo$OrderItem$FieldType() throws InstantiationException {
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
