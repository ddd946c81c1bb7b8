/*
 * Stand-in for the maker's common SDK, which no registry serves. The project hides a string
 * behind hexStringToString; this stand-in decodes nothing and returns its argument.
 */
package com.hmobi.common.encrypt;

public class HexUtils {

    public static String hexStringToString(String hex) {
        return hex;
    }
}
