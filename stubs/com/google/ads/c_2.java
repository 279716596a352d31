/*
 * Stand-in for the ad SDK's listener, under the name the app uses: a(ad) when an ad came,
 * a(ad, error) when none came; b, c and d for the screen and the app being left.
 */
package com.google.ads;

public interface c_2 {
    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);

    void a(a_2 ad, e_2 error);

    void d(a_2 ad);
}
