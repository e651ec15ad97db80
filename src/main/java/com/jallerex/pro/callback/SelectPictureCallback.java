package com.jallerex.pro.callback;

public interface SelectPictureCallback {

	/**
	 * Receives the position of the chosen picture.
	 */
	void onPictureSelect(int position);

}
