package com.jallerex.pro.callback;

import com.jallerex.pro.model.TextData;

public interface SingleTap {

    /**
     * The parameter is a TextData despite its stickerView name.
     */
    void onSingleTap(TextData stickerView);
}
