package com.jallerex.pro.callback;

/**
 * Each method receives the selected view id for its own category.
 */
public interface FilterCallback {

	void onFrameSelect(int frameViewId);
	void onFxSelect(int selectedFxViewId);
	void onTextureSelect(int selectedTextureViewId);
	void onLightSelect(int selectedLightViewId);

}
