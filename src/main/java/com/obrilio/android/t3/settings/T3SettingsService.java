/*
 * Settings service that maps each request code to the block of preferences it reads or writes. The
 * static initializer registers five blocks: icon density from the preference file, an empty
 * three-item connect block, writable orderbox and identified-mode flags, QuestionPath state read
 * from its content provider, and a delete command handled by DeleteMessagesSettingHandler.
 * readAllBlocks reads them in the order of requestCodes.
 */
package com.obrilio.android.t3.settings;

import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.settings.BaseSettingsService;
import com.obrilio.android.lib.messaging.settings.DefaultItemCollection;
import com.obrilio.android.lib.messaging.settings.Preference;
import com.obrilio.android.lib.messaging.settings.ProviderBlockDefinition;
import com.obrilio.android.lib.messaging.settings.StringPreference;
import com.obrilio.android.lib.messaging.settings.content.ContentPreferenceStore;
import com.obrilio.android.lib.messaging.settings.content.FixedQuery;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;

public class T3SettingsService extends BaseSettingsService
{
    // Read message requests
    public static final String READ_MSG_T3_INFO="B0010001";
    public static final String READ_MSG_T3_CONNECT="B0010000";
    public static final String WRITE_MSG_T3_SETTINGS="51100000";
    
    public static final String READ_MSG_T3_ACTIVE="B0010003";
    
    public static final String DELETE_ALL_MESSAGES="51100001";
    
    private static final Preference<?>[] preferencesReadMessages=new Preference<?>[] {
    	T3Settings.iconsDensity
    };

    private static final Preference<?>[] settingsWriteMessages=new Preference<?>[] {
    	T3Settings.showOrderboxTime,
    	T3Settings.forceOrderboxFirst,
    	T3Settings.identifiedMode
    };

    private static final Preference<?>[] confirmMessages=new Preference<?>[] {
    	T3Settings.titleKey,
    	T3Settings.qpVersionKey,
    	T3Settings.qpActiveKey
    };
    
    /**
     * Three blank string items, so the B0010000 block has three fields with empty keys and values.
     */
    private static final Preference<?>[] defaultMessages=new Preference<?>[] {
    	new StringPreference("", "",0),
    	new StringPreference("", "", 0),
    	new StringPreference("", "", 0)
    };
    
    /**
     * Source for the READ_MSG_T3_ACTIVE block: title, version and active flag come from the
     * QuestionPath content URI rather than shared preferences.
     */
    private static final FixedQuery confirmTask=new FixedQuery(QuestionPathContract.questionPathUri, null, null) ; 
    
    private static final Preference<?>[] extraMessages=new Preference<?>[] {
    	T3Settings.commandKey, T3Settings.remarkKey
    };

    /**
     * The order here sets the order of blocks returned by readAllBlocks; a code left out here is
     * not included there.
     */
    private static final String[] requestCodes=new String[] {
    	READ_MSG_T3_INFO, READ_MSG_T3_CONNECT, WRITE_MSG_T3_SETTINGS, READ_MSG_T3_ACTIVE, DELETE_ALL_MESSAGES
    };
    
    static
    {
        registerBlock(READ_MSG_T3_INFO, 
            new ProviderBlockDefinition(preferencesReadMessages, "t3_preferences"));
        
        registerBlock(READ_MSG_T3_CONNECT, new DefaultItemCollection(defaultMessages));
        
        registerBlock(WRITE_MSG_T3_SETTINGS, 
            new ProviderBlockDefinition(settingsWriteMessages, "t3_preferences"));
        
        registerBlock(READ_MSG_T3_ACTIVE, new ContentPreferenceStore(confirmMessages, confirmTask));
        
        // Writing this block feeds command and remark into the handler; command 1 triggers
        // deletion on commit.
        registerBlock(DELETE_ALL_MESSAGES, new DefaultItemCollection(extraMessages, new DeleteMessagesSettingHandler()));
    }
    
    public T3SettingsService()
    {
        super("T3SettingsService");
    }
    
    @Override
    public DeviceBlockMessage[] readAllBlocks(boolean includeReceiptURI) {
        return readBlocks(requestCodes,includeReceiptURI);
    }

}
