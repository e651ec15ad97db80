package com.jallerex.pro.callback;

/**
 * Each method receives the position of the chosen option in its own list.
 */
public interface ContentCallback {

	void onMirrorSelect(int position);
	void onShapeSelect(int position);
	void onRatioSelect(int position);

}
