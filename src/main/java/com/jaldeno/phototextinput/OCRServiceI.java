/*
 * Another concrete OcrService subclass with no members of its own.
 */
package com.jaldeno.phototextinput;

public class OCRServiceI extends OcrService {
}
