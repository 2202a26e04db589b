/*
 * Reacts to a broadcast by starting Servicegeo, but only if at least one of the four notification
 * flags is 1, that service is not already listed as running, the device runs below API 26 and both
 * Fonction checks pass. On API 26 and higher nothing is started here.
 */
package syvonex.max.com.syvonex;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MyReceiver extends BroadcastReceiver {

    Context ctx;
    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;

        int notiftchat, notifpoisson,notifcom,notifpv;

        TpoissonBDD bdd = new TpoissonBDD(ctx);
        bdd.open();
        notiftchat = bdd.getnotiftchat();
        notifpoisson = bdd.getnotifpoisson();
        notifcom = bdd.getnotifcom();
        notifpv = bdd.getnotifpv();
        bdd.close();

        if((notiftchat == 1 || notifpoisson == 1 || notifcom == 1 || notifpv == 1) && isMyServiceRunning() == false) {
            // Background startService calls are restricted from API 26, so the start is attempted
            // only on older versions; any exception from it is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (Fonction.connection(ctx)) {

                    if (Fonction.connection2(ctx)) {

                        try {
                            ctx.startService(new Intent(ctx, Servicegeo.class));
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Compares running services' class names against Servicegeo's fully qualified name and stops
     * at the first match; renaming or moving Servicegeo requires updating this string.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("syvonex.max.com.syvonex.Servicegeo".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
