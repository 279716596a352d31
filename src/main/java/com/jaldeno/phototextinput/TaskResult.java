package com.jaldeno.phototextinput;

// Task completion reasons.
enum TaskResult {
    /**
     * Declaration order fixes the ordinals that EnumSwitchMap indexes by.
     */
    NOT_STARTED,
    CANCELLED,
    ERROR_OCCURRED,
    COMPLETE
}
