/*
 * Callback that TabAdapter calls with the position of the tapped tab.
 */
package com.jallerex.pro.callback;

public interface TabCallback {

	void onTabSelect(int position);

}
