package com.jaldano.floatview;

/**
 * An app shown in the battery list, with its checked state.
 */
public class BatteryAppInfo {
    public String packageName;
    public String label;
    public boolean checked;

    /**
     * A new entry starts unchecked; the row's check box changes it through setChecked.
     */
    public BatteryAppInfo(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
