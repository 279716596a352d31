/*
 * Stand-in for the ad SDK's ad request, under the name the app uses.
 */
package com.google.ads;

public class d_2 {
}
