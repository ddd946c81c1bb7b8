package com.jaldano.floatview;

/**
 * One item of a batch; has no members.
 */
public class Item {
}
