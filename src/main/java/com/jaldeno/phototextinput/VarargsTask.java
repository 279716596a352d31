/*
 * One-method task that takes any number of objects and returns an object.
 */
package com.jaldeno.phototextinput;

interface VarargsTask {
    Object execute(Object... params);
}
