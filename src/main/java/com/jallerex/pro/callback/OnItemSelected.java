/*
 * Callback that receives the position of a chosen item.
 */
package com.jallerex.pro.callback;

public interface OnItemSelected {
    void itemSelected(int position);
}
