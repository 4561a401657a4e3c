/*
 * Stand-in for the GCM client library's GCMRegistrar (only the members the app calls). register()
 * also stands in for the GCM service on Google's servers and the device: it answers at once with
 * the REGISTRATION broadcast that the service would send, carrying a new registration id.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "com.google.android.gcm";
    private static final String REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        Intent answer = new Intent(REGISTRATION);
        answer.setPackage(context.getPackageName());
        answer.addCategory(context.getPackageName());
        answer.putExtra("registration_id", "APA91b" + UUID.randomUUID().toString().replace("-", ""));
        context.sendBroadcast(answer);
    }

    /** The stored registration id, "" when there is none. */
    public static String getRegistrationId(Context context) {
        // Unlike the library, this never clears the id after an app version change.
        return prefs(context).getString(REG_ID, "");
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        // The library also stores an expiry time here; this stub does not.
        prefs(context).edit().putBoolean("onServer", flag).commit();
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(REG_ID, regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
