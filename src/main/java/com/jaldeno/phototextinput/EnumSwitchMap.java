/*
 * Maps each TaskResult and DataState ordinal to a fixed case number starting at 1, so code can
 * switch on an int instead of on the enum. Both arrays are filled once, when the class is
 * initialised.
 */
package com.jaldeno.phototextinput;

// Switch tables for TaskResult and DataState.
class EnumSwitchMap {
    /**
     * Sized by the enum's value count at run time; any ordinal with no assignment below reads 0.
     */
    static final int[] taskResultCases = new int[TaskResult.values().length];
    static final int[] dataStateCases;

    static {
        // Each assignment is wrapped separately, so a constant missing at run time skips only its
        // own entry and class initialisation still succeeds.
        try {
            taskResultCases[TaskResult.COMPLETE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            taskResultCases[TaskResult.CANCELLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            taskResultCases[TaskResult.ERROR_OCCURRED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            taskResultCases[TaskResult.NOT_STARTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        dataStateCases = new int[DataState.values().length];
        try {
            dataStateCases[DataState.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            dataStateCases[DataState.NONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            dataStateCases[DataState.IN_PROGRESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            dataStateCases[DataState.INCOMPLETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            dataStateCases[DataState.COMPLETE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            dataStateCases[DataState.BROKEN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
