/*
 * Stand-in for AdMob's RewardItem (com.google.android.gms.ads.rewarded.RewardItem, seen
 * obfuscated as g4.a_2; not served by any registry): the reward of a rewarded ad.
 */
package reward;

public class RewardItem {
}
