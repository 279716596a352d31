/*
 * Lists data install states; merge returns the later-declared of two states, so reordering the
 * constants changes its results.
 */
package com.jaldeno.phototextinput;

/// Known state of data: none, partially or fully installed.
enum DataState {
    UNKNOWN,
    NONE,
    COMPLETE,
    INCOMPLETE,
    BROKEN,
    IN_PROGRESS;

    DataState merge(DataState other) {
        DataState result = this;
        // NONE merged with COMPLETE, in either order, gives INCOMPLETE.
        if (this == NONE && other == COMPLETE || other == NONE && this == COMPLETE) {
            result = INCOMPLETE;
        } else if (this.ordinal() <= other.ordinal()) {
            result = other;
        }
        return result;
    }
}
