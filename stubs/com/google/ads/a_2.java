/*
 * Stand-in for the ad SDK's ad, under the name the app uses.
 */
package com.google.ads;

public interface a_2 {
}
