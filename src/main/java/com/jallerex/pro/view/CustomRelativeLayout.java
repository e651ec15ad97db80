package com.jallerex.pro.view;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.RelativeLayout;

import com.jallerex.pro.callback.ApplyTextInterface;
import com.jallerex.pro.callback.SingleTap;
import com.jallerex.pro.model.TextData;

import java.util.ArrayList;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context, ArrayList<TextData> textDataList, Matrix imageMatrix, SingleTap singleTap) {
        super(context);
    }

    public void setApplyTextListener(ApplyTextInterface applyTextListener) {
    }

    public void addTextView(TextData textData) {
    }
}
