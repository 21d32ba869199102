/*
 * Stand-in for Facebook Audience Network's Ad (not served by any registry): the ad type its
 * listeners receive.
 */
package com.facebook.ads;

public interface Ad {
}
