package com.jaldano.floatview;

/**
 * The app's identity in request headers.
 */
public class HeaderConstants {
    /**
     * These two values identify the app in request headers; change them together.
     */
    public static final String APP_ID = "clean_app";
    public static final String APP_KEY = "clean_app_key";
}
