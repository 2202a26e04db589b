/*
 * getLocation stores the callback, checks the two providers, registers one listener for each
 * enabled provider on the main looper and posts a 20 s fallback. fin is the single way out: the
 * fini flag lets only the first fix, or the fallback, reach the callback, and it cancels the other
 * path. The listener, the fallback and fin all run on the main looper, so fini is read and written
 * from one thread only.
 */
package syvonex.max.com.syvonex;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One position fix. Listens on the GPS and network providers that are enabled and hands the first
 * location to the LocationResult on the main thread, then stops listening. After 20 s without one
 * it hands over the newest last known location, or null.
 */
public class MyLocation {

    LocationManager lm;
    LocationResult locationResult;
    /**
     * Bound to the main looper, so dernier runs on the same thread as the listener callbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first call to fin; it stops a second provider's fix or the late fallback from
     * calling back twice.
     */
    boolean fini;

    /** False when no provider is enabled; nothing is called back then. */
    public boolean getLocation(Context context, LocationResult result) {
        locationResult = result;
        fini = false;
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        boolean network = false;
        // A provider whose check throws is treated as disabled.
        try {
            gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        try {
            network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        if (!gps && !network) {
            return false;
        }
        // Without location permission, registration throws SecurityException and no listener is
        // added. The fallback is still posted, so the callback still comes after 20 s, with null
        // if the last known locations cannot be read either.
        try {
            if (gps) {
                // minTime and minDistance of 0 ask for updates as soon as possible, since only the
                // first fix is used.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
            }
            if (network) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
        }
        // 20000 ms is the 20 s wait before falling back.
        handler.postDelayed(dernier, 20000);
        return true;
    }

    void fin(Location location) {
        if (fini) {
            return;
        }
        fini = true;
        handler.removeCallbacks(dernier);
        // One listener serves both providers, so this single call stops both.
        lm.removeUpdates(listener);
        locationResult.gotLocation(location);
    }

    LocationListener listener = new LocationListener() {
        public void onLocationChanged(Location location) {
            fin(location);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    Runnable dernier = new Runnable() {
        @Override
        public void run() {
            Location best = null;
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location l = lm.getLastKnownLocation(p);
                    // The newest fix by time wins. For example, a GPS fix at time 1000 and a
                    // network fix at 5000 give the network one.
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (Exception e) {
                }
            }
            // best stays null when neither provider has a last known location.
            fin(best);
        }
    };

    /**
     * Callers subclass this to receive the single result, which may be null.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
