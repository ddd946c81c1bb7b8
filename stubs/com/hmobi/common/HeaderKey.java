/*
 * Stand-in for the maker's common SDK, which no registry serves: the names of its request
 * headers.
 */
package com.hmobi.common;

public class HeaderKey {
    public static final String ENCRYPT = "X-Encrypt";
}
