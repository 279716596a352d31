/*
 * Unchecked exception that carries any Throwable as its cause.
 */
package com.jaldeno.phototextinput;

class WrappedException extends RuntimeException {

    public WrappedException(Throwable e) {
        super(e);
    }

}
