package f.b.a.a;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import f.d.b.a.a.d;
import f.d.b.a.a.j;

/** The app's small helpers: text colours from resources, and loading the interstitial ad. */
public class a {
    /** Sets the text colour of textView from the colour resource colorRes. */
    public static void n(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /** Loads the interstitial with a new request. */
    public static void k(j interstitialAd) {
        interstitialAd.b(new d.a().a());
    }
}
