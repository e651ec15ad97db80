/*
 * Callback for ending text editing, either with a list of texts or with a cancel.
 */
package com.jallerex.pro.callback;

import com.jallerex.pro.model.TextData;

import java.util.ArrayList;

public interface ApplyTextInterface {

	void onOk(ArrayList<TextData> textData);
	void onCancel();

}
