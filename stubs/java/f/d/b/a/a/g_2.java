// Stand-in for the ad SDK, which no registry here serves and which is not rebuilt: it never loads an ad.
package f.d.b.a.a;

import android.content.Context;
import android.view.View;

/** A banner view: it stays empty and takes no height. */
public class g_2 extends View {
    public g_2(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void setAdSize(e_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad: none comes. */
    public void a(d request) {
    }

    public void setAdListener(b listener) {
    }
}
