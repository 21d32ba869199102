/*
 * Stand-in for AdMob's banner AdListener (not served by any registry; the code does not name it,
 * so it has its plain name here).
 */
package g4;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(String error) {
    }
}
