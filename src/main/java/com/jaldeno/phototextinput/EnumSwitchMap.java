package com.jaldeno.phototextinput;

// Switch tables for TaskResult and DataState.
class EnumSwitchMap {
    /**
     * Each slot is indexed by a TaskResult ordinal and holds a 1-based case number. COMPLETE has
     * ordinal 3, so slot 3 holds 1. Each assignment is wrapped, so a missing constant leaves its
     * slot 0 instead of failing class setup.
     */
    static final int[] $SwitchMap$com$jaldeno$phototextinput$TaskResult = new int[TaskResult.values().length];
    static final int[] $SwitchMap$com$jaldeno$phototextinput$DataState;

    static {
        try {
            $SwitchMap$com$jaldeno$phototextinput$TaskResult[TaskResult.COMPLETE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jaldeno$phototextinput$TaskResult[TaskResult.CANCELLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jaldeno$phototextinput$TaskResult[TaskResult.ERROR_OCCURRED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jaldeno$phototextinput$TaskResult[TaskResult.NOT_STARTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Same scheme for DataState. COMPLETE has ordinal 2, so slot 2 holds 5.
        $SwitchMap$com$jaldeno$phototextinput$DataState = new int[DataState.values().length];
        try {
            $SwitchMap$com$jaldeno$phototextinput$DataState[DataState.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jaldeno$phototextinput$DataState[DataState.NONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jaldeno$phototextinput$DataState[DataState.IN_PROGRESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jaldeno$phototextinput$DataState[DataState.INCOMPLETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jaldeno$phototextinput$DataState[DataState.COMPLETE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jaldeno$phototextinput$DataState[DataState.BROKEN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
