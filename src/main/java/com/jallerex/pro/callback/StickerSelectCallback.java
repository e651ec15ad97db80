package com.jallerex.pro.callback;

public interface StickerSelectCallback {

	/**
	 * Receives the id of the sticker that was chosen.
	 */
	void onStickerSelect(int stickerId);

}
