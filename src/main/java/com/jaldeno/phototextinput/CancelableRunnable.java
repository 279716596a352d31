/*
 * A Runnable that adds an onCancel hook for cancellation.
 */
package com.jaldeno.phototextinput;

interface CancelableRunnable extends Runnable {
    void onCancel();
}
