// Stand-in for the ad SDK, which no registry here serves and which is not rebuilt: it never loads an ad.
package f.d.b.a.a;

/** Banner sizes. */
public class e_2 {
    public static final e_2 f_4 = new e_2();
    public static final e_2 h = new e_2();
}
