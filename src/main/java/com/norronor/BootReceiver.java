/*
 * Starts ServiceForLowerVersion whenever this receiver gets a broadcast, through an intent whose
 * action is that class's full name.
 */
package com.norronor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(ServiceForLowerVersion.class.getName());
        context.startService(serviceIntent);
    }
}
