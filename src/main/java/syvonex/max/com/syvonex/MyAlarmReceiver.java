package syvonex.max.com.syvonex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm Serviceeegeo sets 25 minutes ahead; starts Serviceeegeo again, which polls
 * and sets the next alarm.
 */
public class MyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, Serviceeegeo.class));
        } catch (Exception e) {
        }
    }
}
