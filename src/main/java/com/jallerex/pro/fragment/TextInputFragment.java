package com.jallerex.pro.fragment;

import android.support.v4.app.Fragment;

import com.jallerex.pro.model.TextData;

public class TextInputFragment extends Fragment {

    public interface FontChoseListener {
        void onOk(TextData textData);
    }

    public void setFontChoseListener(FontChoseListener fontChoseListener) {
    }
}
