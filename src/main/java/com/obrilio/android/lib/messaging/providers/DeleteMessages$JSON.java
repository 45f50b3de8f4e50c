package com.obrilio.android.lib.messaging.providers;
