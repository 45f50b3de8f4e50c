package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.util.Log;

import com.obrilio.android.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A deviceblock is an indexed list of parameters belonging to a settings message
 */
public final class DeviceBlock {
    /**
     * Order matters: a parameter's list position is the idx it is stored under. The String adders
     * never store null; they store EMPTY_PARAMETER instead.
     */
    private final List<String> mParameters = new ArrayList<String>();
    private final int mIndex;
    private static final String TAG = "DeviceBlock";
    /**
     * Booleans are stored as "1" and "0".
     */
    private static final String BOOLEAN_TRUE = "1";
    private static final String BOOLEAN_FALSE = "0";
    public static final String EMPTY_PARAMETER = "";

    /**
     * Creats a new DeviceBlock.
     * 
     * @param pIndex
     *            The index of the DeviceBlock.
     */
    public DeviceBlock(final int pIndex) {
        this.mIndex = pIndex;
    }

    /**
     * Creates a {@link DeviceBlock} object from a {@link JSONObject} object.
     * 
     * @param pEnvelope
     *            the {@link JSONObject} object from which the information is extracted. Must <b>NOT</b> be NULL!
     * @throws JSONException
     *             if the JSON object has an invalid structure or contains invalid data.
     */
    public DeviceBlock(final JSONObject pEnvelope) throws JSONException {
        // Both "index" and "parameters" are required. A missing key throws JSONException.
        mIndex = pEnvelope.getInt(JSON.INDEX);
        final JSONArray lParamsArray = pEnvelope.getJSONArray(JSON.PARAMETERS);
        for (int i = 0; i < lParamsArray.length(); ++i) {
            mParameters.add(lParamsArray.getString(i));
        }
    }

    /**
     * Get the parameter at the given index
     * 
     * @param pInd
     *            the index of the parameter
     * @return The parameter at the given index
     */
    public String getParameter(final int pInd) {
        return mParameters.get(pInd);
    }

    /**
     * Gets the number of parameters
     * 
     * @return the number of parameters.
     */
    public int getNumberOfParameters() {
        return mParameters.size();
    }

    /**
     * Adds an empty line as parameter
     */
    public void addEmptyParameter() {
        mParameters.add(EMPTY_PARAMETER);
    }

    /**
     * Adds an empty line as parameter
     * 
     * @param pIndex The index of the parameter
     */
    public void addEmptyParameter(final int pIndex) {
        // Inserts at pIndex and shifts later parameters up one place. pIndex must be between 0 and
        // the current count, otherwise IndexOutOfBoundsException is thrown.
        mParameters.add(pIndex, EMPTY_PARAMETER);
    }

    /**
     * Adds a parameter
     * 
     * @param pString
     *            The string parameter to add
     */
    public void addParameter(final String pString) {
        mParameters.add(pString == null ? EMPTY_PARAMETER : pString);
    }
    
    /**
     * Adds a date time parameter
     * 
     * @param pDateTime
     *            The date time parameter in milliseconds since 1970 (UTC)
     */
    public void addDateTimeParameter(final long pDateTime) {
        // Zero and negative times are stored as an empty parameter, not as a formatted date.
        if (pDateTime > 0) {
            mParameters.add(new TimeHelper(pDateTime).toIsoString());
        } else {
            addEmptyParameter();
        }
    }

    /**
     * Adds a parameter
     * 
     * @param pInt
     *            The int parameter to add
     */
    public void addParameter(final int pInt) {
        mParameters.add(String.valueOf(pInt));
    }

    /**
     * Adds a parameter if positive (or zero)
     * 
     * @param pInt
     *            The int parameter to add
     */
    public void addNonNegativeParameter(final int pInt) {
        // Negative values become an empty parameter. For example, -1 gives "" while 0 gives "0".
        if (pInt >= 0) {
            mParameters.add(String.valueOf(pInt));
        } else {
            addEmptyParameter();
        }
    }

    /**
     * Adds a parameter
     * 
     * @param pLong
     *            The long parameter to add
     */
    public void addParameter(final long pLong) {
        mParameters.add(String.valueOf(pLong));
    }

    /**
     * Adds a parameter if positive (or zero)
     * 
     * @param pLong
     *            The long parameter to add
     */
    public void addNonNegativeParameter(final long pLong) {
        if (pLong >= 0) {
            mParameters.add(String.valueOf(pLong));
        } else {
            addEmptyParameter();
        }
    }

    /**
     * Adds a parameter
     * 
     * @param pFloat
     *            The float parameter to add
     */
    public void addParameter(final float pFloat) {
        mParameters.add(String.valueOf(pFloat));
    }

    /**
     * Adds a parameter if positive (or zero)
     * 
     * @param pFloat
     *            The float parameter to add
     */
    public void addNonNegativeParameter(final float pFloat) {
        // NaN fails this test and becomes empty. -0.0f passes and is stored as "-0.0".
        if (pFloat >= 0) {
            mParameters.add(String.valueOf(pFloat));
        } else {
            addEmptyParameter();
        }
    }

    /**
     * Adds a parameter
     * 
     * @param pDouble
     *            The Double parameter to add
     */
    public void addParameter(final double pDouble) {
        mParameters.add(String.valueOf(pDouble));
    }

    /**
     * Adds a parameter if positive (or zero)
     * 
     * @param pDouble
     *            The Double parameter to add
     */
    public void addNonNegativeParameter(final double pDouble) {
        // Same rule as for float: NaN becomes empty and -0.0 is stored as "-0.0".
        if (pDouble >= 0) {
            mParameters.add(String.valueOf(pDouble));
        } else {
            addEmptyParameter();
        }
    }

    /**
     * Adds a parameter
     * 
     * @param pBoolean
     *            The boolean parameter to add
     */
    public void addParameter(final boolean pBoolean) {
        mParameters.add(pBoolean ? BOOLEAN_TRUE : BOOLEAN_FALSE);
    }

    /**
     * Adds a parameter
     * 
     * @param pIndex
     *            The parameter index
     * @param pString
     *            The parameter
     */
    public void addParameter(final int pIndex, final String pString) {
        // The indexed adders insert rather than replace, with the same bounds as
        // addEmptyParameter(int).
        mParameters.add(pIndex, pString == null ? EMPTY_PARAMETER : pString);
    }

    /**
     * Adds a parameter
     * 
     * @param pIndex
     *            The parameter index
     * @param pInt
     *            The parameter
     */
    public void addParameter(final int pIndex, final int pInt) {
        mParameters.add(pIndex, String.valueOf(pInt));
    }

    /**
     * Adds a parameter
     * 
     * @param pIndex
     *            The parameter index
     * @param pLong
     *            The parameter
     */
    public void addParameter(final int pIndex, final long pLong) {
        mParameters.add(pIndex, String.valueOf(pLong));
    }

    /**
     * Adds a parameter
     * 
     * @param pIndex
     *            The parameter index
     * @param pFloat
     *            The parameter
     */
    public void addParameter(final int pIndex, final float pFloat) {
        mParameters.add(pIndex, String.valueOf(pFloat));
    }

    /**
     * Adds a parameter
     * 
     * @param pIndex
     *            The parameter index
     * @param pDouble
     *            The parameter
     */
    public void addParameter(final int pIndex, final double pDouble) {
        mParameters.add(pIndex, String.valueOf(pDouble));
    }

    /**
     * Adds a parameter
     * 
     * @param pIndex
     *            The parameter index
     * @param pBoolean
     *            The parameter
     */
    public void addParameter(final int pIndex, final boolean pBoolean) {
        mParameters.add(pIndex, pBoolean ? BOOLEAN_TRUE : BOOLEAN_FALSE);
    }

    /**
     * Adds several parameters
     * 
     * @param pStrings
     *            The string parameters to add
     */
    public void addParameters(final String[] pStrings) {
        // pStrings must not be null. Null elements are stored as empty parameters.
        for (final String lString : pStrings) {
            addParameter(lString);
        }
    }

    /**
     * Store this device block to the database. Associates it with a settingsmessage.
     * 
     * @param pContentResolver
     *            the ContentResolver to use
     * @param pSettingsMessageId
     *            the settings message to relate this block to.
     * @return True if successful
     */
    public boolean toDatabase(final ContentResolver pContentResolver, final long pSettingsMessageId) {
        // A block without parameters throws instead of returning false.
        if (mParameters.size() == 0) {
            Log.e(TAG, "Saving DeviceBlock without parameters!");
            throw new IllegalStateException("BUG found: DeviceBlock without parameters!");
        }
        final ContentValues lValues = new ContentValues();
        lValues.put("settingsMessageId", pSettingsMessageId);
        lValues.put("idx", mIndex);
        // The block row goes in first because each parameter row needs its id.
        final android.net.Uri lDeviceBlockUri = pContentResolver.insert(MessagingProviderInfo.DEVICEBLOCK_URI, lValues);
        if (lDeviceBlockUri != null) {
            // The row id is cast to int before it is stored with each parameter.
            final int lDeviceBlockId = (int) ContentUris.parseId(lDeviceBlockUri);
            for (int i = 0; i < mParameters.size(); ++i) {
                final String lCurrentParam = mParameters.get(i);
                final ContentValues lParamValues = new ContentValues();
                // idx is the list position, so reading parameters back ordered by idx restores
                // this order.
                lParamValues.put("idx", i);
                lParamValues.put("deviceBlockId", lDeviceBlockId);
                lParamValues.put("value", lCurrentParam);

                final android.net.Uri lParamUri = pContentResolver.insert(MessagingProviderInfo.PARAMETER_URI, lParamValues);
                // On failure, the block row and earlier parameter rows stay stored. The caller
                // only sees false.
                if (lParamUri == null) {
                    Log.w(TAG, "Uri returned NULL when inserting parameter " + lCurrentParam);
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Gets the index of this DeviceBlock.
     * 
     * @return the index of this DeviceBlock.
     */
    public int getIndex() {
        return this.mIndex;
    }

    @Override
    public String toString() {
        final StringBuilder lBuilder = new StringBuilder();
        lBuilder.append("DeviceBlock [Index=");
        lBuilder.append(mIndex);
        lBuilder.append(", ");
        lBuilder.append("Parameters=");
        lBuilder.append(mParameters);
        lBuilder.append("]");
        return lBuilder.toString();
    }

    /**
     * Constants regarding JSON marshalling.
     */
    public static final class JSON {
        /**
         * Holds constants only. This constructor throws if it is ever reached.
         */
        private JSON() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
        
        public static final String INDEX = "index";
        public static final String PARAMETERS = "parameters";
    }
}
