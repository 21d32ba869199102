/*
 * Stand-in for AdMob's RequestConfiguration (obfuscated g4.q_2; not served by any registry).
 */
package g4;

import java.util.List;

public class q_2 {
    public q_2(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent, String maxAdContentRating, List<String> testDeviceIds) {
    }
}
