// Stand-in for the ad SDK, which no registry here serves and which is not rebuilt: it never loads an ad.
package f.d.b.a.a;

/** An ad's listener. */
public class b {
    /** The ad was closed. */
    public void b() {
    }

    /** The ad was loaded. */
    public void f() {
    }
}
