/*
 * Stand-in for the ad service, which is not rebuilt here: it loads and shows no ad, counts the ads
 * the app asked for and lets the app go on at once.
 */
package lib.ads;

import android.app.Activity;

public class Ads {

    public static int prepared;
    public static int shown;

    public static void prepare(Activity activity) {
        prepared++;
    }

    /** Shows an interstitial ad, then runs next. */
    public static void show(Activity activity, Runnable next) {
        shown++;
        next.run();
    }
}
