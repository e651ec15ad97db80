package com.jallerex.pro.callback;

public interface SelectPictureCallback {

	/**
	 * Receives the id of the chosen picture.
	 */
	void onPictureSelect(int pictureId);

}
