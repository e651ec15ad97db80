package com.jallerex.pro.callback;

import com.jallerex.pro.model.TextData;

public interface SingleTap {

    /**
     * Receives the text that was tapped.
     */
    void onSingleTap(TextData textData);
}
