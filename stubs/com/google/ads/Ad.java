/*
 * Stand-in for the ad SDK's ad.
 */
package com.google.ads;

public interface Ad {
}
