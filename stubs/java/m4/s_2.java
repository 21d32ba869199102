/*
 * Stand-in for AdMob's client-side flag reader (obfuscated m4.s_2; not served by any registry):
 * every flag reads false.
 */
package m4;

public class s_2 {
    public static final s_2 a = new s_2();

    public final Flags d = new Flags();

    public static class Flags {
        public Object a(Object flag) {
            return false;
        }
    }
}
