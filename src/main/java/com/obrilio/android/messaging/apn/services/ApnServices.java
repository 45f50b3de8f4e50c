/*
 * Handles APN requests delivered as Intents on the IntentService worker thread, choosing the work
 * by action string. A list request reads rows through ApnReader and answers with a broadcast
 * carrying them. Insert and set-default requests are passed to ApnWriter and send no reply.
 */
package com.obrilio.android.messaging.apn.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread de atendimento às tarefas de inserção e seleção de APNs no provider "content://telephony/carriers".
 * Recebe as tarefas como Intents.
 *
 */
public class ApnServices extends IntentService {
    public ApnServices() {
        super("ApnServices");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without an action are dropped, since every branch below is chosen by action.
        if (intent == null || intent.getAction() == null)
            return;

        if (intent.getAction().equals("com.obrilio.android.intent.action.PRINT_APN")) {
            String uri = intent.getStringExtra("com.obrilio.android.extra.APN_URI");
            ApnReader apnReader = new ApnReader(getApplicationContext());
            List<String> retorno;
            // Only URIs that isCarriersUri accepts are queried; a missing or other URI still
            // produces the reply broadcast, just with an empty list.
            if (uri == null)
                retorno = new ArrayList<>();
            else if (isCarriersUri(Uri.parse(uri)))
                retorno = apnReader.queryApns(Uri.parse(uri));
            else
                retorno = new ArrayList<>();

            Intent returnIntent = new Intent();
            returnIntent.setAction("com.obrilio.android.intent.ACTION_LIST_APN");
            // putStringArrayListExtra needs an ArrayList, so the reader's List is copied into one.
            ArrayList<String> largeIntentList = new ArrayList<>(retorno);
            returnIntent.putStringArrayListExtra("LIST_APN", largeIntentList);

            this.sendBroadcast(returnIntent);
        } else if (intent.getAction().equals("com.obrilio.android.intent.action.INSERT_APN")) {
            ApnWriter apnWriter = new ApnWriter(getApplicationContext());
            List<String> apnParameters = intent.getStringArrayListExtra("com.obrilio.android.extra.APN_PARAMETERS");
            boolean isDefault = intent.getBooleanExtra("com.obrilio.android.extra.APN_IS_DEFAULT", false);
            apnWriter.insertApn(apnParameters, isDefault);
        } else if (intent.getAction().equals("com.obrilio.android.intent.action.SET_DEFAULT_APN")) {
            ApnWriter apnWriter = new ApnWriter(getApplicationContext());
            // A missing id extra arrives as -1 and is still passed on to setPreferredApn.
            int apnId = intent.getIntExtra("com.obrilio.android.extra.APN_ID_DEFAULT", -1);
            apnWriter.setPreferredApn(apnId);
        }
    }

    private static boolean isCarriersUri(final Uri apnUri) {
        Uri carriers = ApnProviderUtils.CURRENT_CARRIER_URI;
        List<String> segments = apnUri.getPathSegments();
        return carriers.getScheme().equals(apnUri.getScheme())
                && carriers.getAuthority().equals(apnUri.getAuthority())
                && !segments.isEmpty()
                && carriers.getPathSegments().get(0).equals(segments.get(0));
    }
}
