/*
 * Stand-in for AdMob's internal init-complete callback (obfuscated m4.q2_2; not served by any
 * registry). The stand-in settings manager never calls it: r2_2.d completes the init itself.
 */
package m4;

public class q2_2 {
    public q2_2(r2_2 client) {
    }
}
