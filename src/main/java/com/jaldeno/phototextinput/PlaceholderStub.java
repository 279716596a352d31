package com.jaldeno.phototextinput;

/**
 * Declares no fields, constructors or methods.
 */
class PlaceholderStub { }
