/*
 * Starts MyFCMService for every broadcast it receives, ignoring the received intent's action and
 * extras.
 */
package com.app.busway.School.Firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, MyFCMService.class);
        context.startService(serviceIntent);

    }

}
