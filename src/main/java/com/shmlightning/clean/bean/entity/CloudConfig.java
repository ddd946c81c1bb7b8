package com.shmlightning.clean.bean.entity;

/**
 * The app's cloud configuration.
 */
public class CloudConfig {
}
