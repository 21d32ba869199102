/*
 * Stand-in for AdMob's AdSize (obfuscated g4.g_2; not served by any registry): a is BANNER.
 */
package g4;

public class g_2 {
    public static final g_2 a = new g_2();
}
