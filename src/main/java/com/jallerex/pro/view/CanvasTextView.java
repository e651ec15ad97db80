package com.jallerex.pro.view;

import android.content.Context;
import android.view.View;

public class CanvasTextView extends View {
    public CanvasTextView(Context context) {
        super(context);
    }
}
