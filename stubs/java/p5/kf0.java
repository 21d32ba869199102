/*
 * Stand-in for AdMob's background executors (obfuscated p5.kf0; not served by any registry): both
 * run the task on the calling thread.
 */
package p5;

import java.util.concurrent.Executor;

public class kf0 {
    public static final Executor a = Runnable::run;
    public static final Executor b = Runnable::run;
}
