/*
 * Robolectric test of the preferences wrapper. Reads of missing keys return -1, an empty string,
 * an empty set or false. Typed puts read back unchanged, and the static getInt reads the same
 * store as an instance but takes the caller's default. Overloads with a trailing boolean are used
 * alongside those without, and both are checked to have written or removed.
 */
package com.jaldano.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void putsGetsDefaultsAndRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper prefs = new PrefsHelper(context);
        assertEquals(-1, prefs.getInt("i"));
        assertEquals(-1L, prefs.getLong("l"));
        assertEquals(-1f, prefs.getFloat("f"), 0f);
        assertEquals("", prefs.getString("s"));
        assertTrue(prefs.getStringSet("set").isEmpty());
        assertFalse(prefs.getBoolean("b"));
        // The key is absent here, so the caller's default of 7 comes back.
        assertEquals(7, PrefsHelper.getInt(context, "FLOAT_ICON_Y", 7));

        prefs.putInt("i", 1);
        prefs.putLong("l", 2L, true);
        prefs.putFloat("f", 3f);
        prefs.putString("s", "text", true);
        prefs.putStringSet("set", Set.of("a"));
        prefs.putBoolean("b", true, true);
        prefs.putInt("FLOAT_ICON_Y", 300, true);
        assertEquals(1, prefs.getInt("i"));
        assertEquals(2L, prefs.getLong("l"));
        assertEquals(3f, prefs.getFloat("f"), 0f);
        assertEquals("text", prefs.getString("s"));
        assertEquals(Set.of("a"), prefs.getStringSet("set"));
        assertTrue(prefs.getBoolean("b"));
        assertEquals(300, PrefsHelper.getInt(context, "FLOAT_ICON_Y", 7));
        // Seven keys are stored: i, l, f, s, set, b and FLOAT_ICON_Y.
        assertEquals(7, prefs.getAll().size());

        prefs.remove("i");
        prefs.remove("l", true);
        assertFalse(prefs.contains("i"));
        assertFalse(prefs.contains("l"));
        assertTrue(prefs.contains("s"));
        // clear(true) empties the store, so getAll() has no entries.
        prefs.clear(true);
        assertTrue(prefs.getAll().isEmpty());
        prefs.putInt("i", 1);
        prefs.clear();
        // A fresh helper on the same context no longer sees the key, so clear() reaches the shared
        // store and not just this instance.
        assertFalse(new PrefsHelper(context).contains("i"));
    }
}
