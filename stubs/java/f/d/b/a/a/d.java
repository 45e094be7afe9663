// Stand-in for the ad SDK, which no registry here serves and which is not rebuilt: it never loads an ad.
package f.d.b.a.a;

/** An ad request. */
public class d {
    /** Builds a request. */
    public static class a {
        public d a() {
            return new d();
        }
    }
}
