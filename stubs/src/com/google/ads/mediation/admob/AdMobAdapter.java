// Stand-in for AdMob's mediation adapter class (com.google.ads.mediation.admob), used only as a
// key for network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
