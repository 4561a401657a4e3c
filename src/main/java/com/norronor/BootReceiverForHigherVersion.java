/*
 * Does exactly what BootReceiver does: on any broadcast it starts ServiceForLowerVersion, using
 * the class's full name as the intent action.
 */
package com.norronor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiverForHigherVersion extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(ServiceForLowerVersion.class.getName());
        context.startService(serviceIntent);
    }
}
