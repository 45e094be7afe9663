// Stand-in for the ad SDK, which no registry here serves and which is not rebuilt: it never loads an ad.
package f.d.b.a.a;

import android.content.Context;

/** An interstitial ad: never loaded, so never shown. */
public class j {
    public j(Context context) {
    }

    /** Sets the ad unit id. */
    public void d(String adUnitId) {
    }

    /** Loads an ad: none comes. */
    public void b(d request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad. */
    public void f() {
    }

    /** Sets the listener. */
    public void c(b listener) {
    }
}
