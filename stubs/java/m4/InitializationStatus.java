/*
 * Stand-in for AdMob's InitializationStatus (not served by any registry; the code does not name
 * it, so it has its plain name here).
 */
package m4;

public class InitializationStatus {
}
