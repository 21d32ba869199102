/*
 * Stand-in for AdMob's AdRequest and its Builder (obfuscated g4.f_2 and f_2.a_2; not served by any
 * registry).
 */
package g4;

public class f_2 {
    public f_2(a_2 builder) {
    }

    public static class a_2 {
    }
}
