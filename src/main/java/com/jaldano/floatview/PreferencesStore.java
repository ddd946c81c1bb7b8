package com.jaldano.floatview;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A light weight SharedPreferences wrapper.
 */
public abstract class PreferencesStore {
    public SharedPreferences prefs;

    public PreferencesStore(Context context) {
        // Called from the constructor, so subclasses must return the name without relying on their
        // own fields, which are not yet set.
        this.prefs = context.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    @NonNull
    public abstract String getPreferenceName();

    /**
     * Gets the value for the given key.
     */
    public float getFloat(@NonNull String key) {
        // A missing key gives -1f, which cannot be told apart from a stored -1f; use contains() to
        // tell them apart.
        return getFloat(key, -1f);
    }

    /**
     * Gets the value for the given key.
     */
    public int getInt(@NonNull String key) {
        // A missing key gives -1, which cannot be told apart from a stored -1.
        return getInt(key, -1);
    }

    /**
     * Gets the value for the given key.
     */
    public long getLong(@NonNull String key) {
        // A missing key gives -1L, which cannot be told apart from a stored -1L.
        return getLong(key, -1L);
    }

    /**
     * Gets the value for the given key.
     */
    public String getString(@NonNull String key) {
        // A missing key gives an empty string, not null.
        return getString(key, "");
    }

    /**
     * Gets the value for the given key.
     */
    public Set<String> getStringSet(@NonNull String key) {
        // A missing key gives an immutable empty set.
        return getStringSet(key, Collections.emptySet());
    }

    /**
     * Gets the value for the given key.
     */
    public boolean getBoolean(@NonNull String key) {
        // A missing key gives false.
        return getBoolean(key, false);
    }

    /**
     * Gets the value for the given key.
     */
    public float getFloat(@NonNull String key, float defaultValue) {
        return this.prefs.getFloat(key, defaultValue);
    }

    /**
     * Gets the value for the given key.
     */
    public int getInt(@NonNull String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    /**
     * Gets the value for the given key.
     */
    public long getLong(@NonNull String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    /**
     * Gets the value for the given key.
     */
    public String getString(@NonNull String key, String defaultValue) {
        // The caller's default is passed through unchanged and may be null.
        return this.prefs.getString(key, defaultValue);
    }

    /**
     * Gets the value for the given key.
     */
    public Set<String> getStringSet(@NonNull String key, Set<String> values) {
        return this.prefs.getStringSet(key, values);
    }

    /**
     * Gets the value for the given key.
     */
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    /**
     * Gets all preferences.
     */
    public Map<String, ?> getAll() {
        // Returns every entry in this preference file, not only keys written through this class.
        return this.prefs.getAll();
    }

    /**
     * Checks whether the preferences contains a preference.
     * @see android.content.SharedPreferences#contains(String)
     */
    public boolean contains(@NonNull String key) {
        return this.prefs.contains(key);
    }

    /**
     * Put a long value for the given key and apply asynchronously.
     */
    public void putLong(@NonNull String key, long value) {
        // apply() updates the in-memory value at once and writes to disk in the background; any
        // failure is not reported.
        putLong(key, value, false);
    }

    /**
     * Put a long value for the given key and commit synchronously or asynchronously.
     */
    public void putLong(@NonNull String key, long value, boolean sync) {
        if (sync) {
            // commit() blocks the calling thread until the write is done; its boolean result is
            // discarded.
            this.prefs.edit().putLong(key, value).commit();
        } else {
            this.prefs.edit().putLong(key, value).apply();
        }
    }

    /**
     * Put a int value for the given key and apply asynchronously.
     */
    public void putInt(@NonNull String key, int value) {
        putInt(key, value, false);
    }

    /**
     * Put a int value for the given key and commit synchronously or asynchronously.
     */
    public void putInt(@NonNull String key, int value, boolean sync) {
        if (sync) {
            this.prefs.edit().putInt(key, value).commit();
        } else {
            this.prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * Put a float value for the given key and apply asynchronously.
     */
    public void putFloat(@NonNull String key, float value) {
        putFloat(key, value, false);
    }

    /**
     * Put a float value for the given key and commit synchronously or asynchronously.
     */
    public void putFloat(@NonNull String key, float value, boolean sync) {
        if (sync) {
            this.prefs.edit().putFloat(key, value).commit();
        } else {
            this.prefs.edit().putFloat(key, value).apply();
        }
    }

    /**
     * Put a boolean value for the given key and apply asynchronously.
     */
    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }

    /**
     * Put a boolean value for the given key and commit synchronously or asynchronously.
     */
    public void putBoolean(@NonNull String key, boolean value, boolean sync) {
        if (sync) {
            this.prefs.edit().putBoolean(key, value).commit();
        } else {
            this.prefs.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Put a string value for the given key and apply asynchronously.
     */
    public void putString(@NonNull String key, String value) {
        putString(key, value, false);
    }

    /**
     * Put a string value for the given key and commit synchronously or asynchronously.
     */
    public void putString(@NonNull String key, String value, boolean sync) {
        if (sync) {
            this.prefs.edit().putString(key, value).commit();
        } else {
            this.prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Put a string values for the given key and apply asynchronously.
     */
    public void putStringSet(@NonNull String key, Set<String> values) {
        putStringSet(key, values, false);
    }

    /**
     * Put a string values for the given key and commit synchronously or asynchronously.
     */
    public void putStringSet(@NonNull String key, Set<String> values, boolean sync) {
        if (sync) {
            this.prefs.edit().putStringSet(key, values).commit();
        } else {
            this.prefs.edit().putStringSet(key, values).apply();
        }
    }

    /**
     * Remove the value for the given key
     */
    public void remove(@NonNull String key) {
        remove(key, false);
    }

    /**
     * Remove the value for the given key
     */
    public void remove(@NonNull String key, boolean sync) {
        if (sync) {
            this.prefs.edit().remove(key).commit();
        } else {
            this.prefs.edit().remove(key).apply();
        }
    }

    /**
     * Clear all preference.
     */
    public void clear() {
        clear(false);
    }

    /**
     * Clear all preference and commit synchronously or asynchronously.
     */
    public void clear(boolean sync) {
        if (sync) {
            // Removes every key in this preference file.
            this.prefs.edit().clear().commit();
        } else {
            this.prefs.edit().clear().apply();
        }
    }
}
