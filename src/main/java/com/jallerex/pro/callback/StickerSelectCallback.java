package com.jallerex.pro.callback;

public interface StickerSelectCallback {

	/**
	 * Receives the position of the sticker that was chosen.
	 */
	void onStickerSelect(int position);

}
