/*
 * Stand-in for Google Play services' Preconditions (obfuscated d5.a_2; not served by any
 * registry): checkArgument.
 */
package d5;

public class a_2 {
    public static void h(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
