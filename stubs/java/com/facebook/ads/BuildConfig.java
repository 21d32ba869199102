/*
 * Stand-in for the Facebook Audience Network library's BuildConfig (not served by any registry).
 */
package com.facebook.ads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
