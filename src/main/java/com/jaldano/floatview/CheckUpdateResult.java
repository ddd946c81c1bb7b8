package com.jaldano.floatview;

/**
 * The answer of the update check.
 */
public class CheckUpdateResult {
}
