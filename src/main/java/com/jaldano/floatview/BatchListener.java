/*
 * Callback set for a batch: its start, items singly or in lists, completion, and cancellation.
 */
package com.jaldano.floatview;

import java.util.ArrayList;

public interface BatchListener {

    void onStart();

    void onItem(Item item);

    void onItems(ArrayList<Item> items);

    void onComplete();

    void onCancel();
}
