/*
 * Stand-in for AdMob's mediation adapter creator (obfuscated p5.u50; not served by any registry).
 */
package p5;

public class u50 {
}
