package com.jallerex.pro.callback;

/**
 * Each method receives the position of the chosen item in its own list.
 */
public interface FilterCallback {

	void onFrameSelect(int index);
	void onFxSelect(int index);
	void onTextureSelect(int index);
	void onLightSelect(int index);

}
