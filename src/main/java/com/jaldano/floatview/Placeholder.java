/*
 * Empty class with no fields or methods beyond those of Object.
 */
package com.jaldano.floatview;

public class Placeholder {
}
