/*
 * Stand-in for AdMob's "initialise on a background thread" experiment flags (obfuscated p5.hw;
 * not served by any registry): both read false, so the init runs on the calling thread.
 */
package p5;

public class hw {
    public static final hw a = new hw();
    public static final hw b = new hw();

    public Object e() {
        return false;
    }
}
