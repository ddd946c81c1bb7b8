/*
 * Drives BatteryAppAdapter through a RecyclerView under Robolectric: three rows are shown, a user
 * click checks one and fires the listener once, selectAll sets every box without firing it, and
 * empty or null items leave no rows.
 */
package com.jaldano.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.shmlightning.clean.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryAppAdapterTest {

    private static CheckBox box(RecyclerView list, int row) {
        return (CheckBox) list.getChildAt(row).findViewById(R.id.cb_app_checked);
    }

    @Test
    public void showsRowsAndTracksTheirSelection() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        BatteryAppAdapter adapter = new BatteryAppAdapter(context);
        AtomicInteger changes = new AtomicInteger();
        // Counts selection callbacks; the method reference serves as the SelectionListener.
        adapter.setListener(changes::incrementAndGet);
        list.setAdapter(adapter);

        adapter.setItems(List.of(new BatteryAppInfo("a.pkg", "Alpha"), new BatteryAppInfo("b.pkg", "Beta"),
                new BatteryAppInfo("c.pkg", "Gamma")));
        // One row per item, so three children.
        assertEquals(3, list.getChildCount());
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.tv_app_label)).getText().toString());
        assertFalse(adapter.anyChecked());

        // A click goes through the box's listener, so the count becomes 1 and the Beta item is
        // checked, but not all are.
        box(list, 1).performClick();
        assertEquals(1, changes.get());
        assertTrue(adapter.anyChecked());
        assertFalse(adapter.allChecked());

        // selectAll must update the shown boxes as well as the models, as each row's box is
        // checked.
        adapter.selectAll(true);
        for (int row = 0; row < 3; row++) {
            assertTrue(box(list, row).isChecked());
        }
        assertTrue(adapter.allChecked());
        adapter.selectAll(false);
        for (int row = 0; row < 3; row++) {
            assertFalse(box(list, row).isChecked());
        }
        // Still 1: the boxes changed under selectAll without the listener counting them.
        assertEquals(1, changes.get());

        adapter.setItems(List.of());
        assertEquals(0, list.getChildCount());
        // null is taken like an empty list: no items and nothing checked.
        adapter.setItems(null);
        assertEquals(0, adapter.getItemCount());
        assertFalse(adapter.anyChecked());
    }
}
