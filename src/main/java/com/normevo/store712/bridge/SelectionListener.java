/*
 * Callback that receives the selected item's int index.
 */
package com.normevo.store712.bridge;

public interface SelectionListener {
    void onSelected(int i);
}
