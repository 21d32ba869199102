/*
 * Stand-in for AdMob's OnInitializationCompleteListener (not served by any registry; the code
 * does not name it, so it has its plain name here).
 */
package m4;

public interface OnInitializationCompleteListener {
    void a(InitializationStatus status);
}
