/*
 * Gesture states of SightTouchHandler: WAITING with no fingers down, SIMPLE for one finger, three
 * two-finger resize modes, and TOOMANY for ignored finger layouts.
 */
package com.jaldeno.phototextinput;

enum TouchMode {
    WAITING,
    SIMPLE,
    HORIZONTAL,
    VERTICAL,
    DIAGONAL,
    TOOMANY
}
