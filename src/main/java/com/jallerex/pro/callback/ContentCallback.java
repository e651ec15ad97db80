package com.jallerex.pro.callback;

/**
 * Each method receives the chosen option id for its own category.
 */
public interface ContentCallback {

	void onMirrorSelect(int callbackId);
	void onShapeSelect(int callbackId);
	void onRatioSelect(int callbackId);

}
