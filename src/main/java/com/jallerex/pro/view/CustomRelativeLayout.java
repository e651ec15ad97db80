package com.jallerex.pro.view;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.RelativeLayout;

import com.jallerex.pro.R;
import com.jallerex.pro.callback.ApplyTextInterface;
import com.jallerex.pro.callback.SingleTap;
import com.jallerex.pro.callback.ViewSelectedListener;
import com.jallerex.pro.model.MyPaint;
import com.jallerex.pro.model.TextData;

import java.util.ArrayList;

/**
 * The text editor laid over the picture: a CanvasTextView for each text, with the apply and
 * cancel controls above them. It edits copies, so the list it was given stays as it was; apply
 * hands the copies to ApplyTextInterface.onOk.
 */
public class CustomRelativeLayout extends RelativeLayout implements ViewSelectedListener {

    /**
     * Size of a new text, in dp.
     */
    private static final float TEXT_SIZE = 40;

    private final ArrayList<TextData> textDataList = new ArrayList<>();
    private final SingleTap singleTap;
    private ApplyTextInterface applyTextListener;

    /**
     * Each copy stands where MirrorView draws its text now: at imageMatrix, after the inverse of
     * the image matrix the text was applied under, after its canvasMatrix.
     */
    public CustomRelativeLayout(Context context, ArrayList<TextData> textDataList, Matrix imageMatrix, SingleTap singleTap) {
        super(context);
        this.singleTap = singleTap;
        inflate(context, R.layout.layout_text_apply, this);
        findViewById(R.id.textApply).setOnClickListener(v -> applyTextListener.onOk(this.textDataList));
        findViewById(R.id.textCancel).setOnClickListener(v -> applyTextListener.onCancel());
        for (TextData textData : textDataList) {
            TextData copy = new TextData(textData.message);
            copy.textPaint = new MyPaint(textData.textPaint);
            copy.fontPath = textData.fontPath;
            if (textData.imageSaveMatrix != null) {
                textData.imageSaveMatrix.invert(copy.canvasMatrix);
                copy.canvasMatrix.postConcat(imageMatrix);
            }
            copy.canvasMatrix.preConcat(textData.canvasMatrix);
            addCanvasTextView(copy);
        }
    }

    public void setApplyTextListener(ApplyTextInterface applyTextListener) {
        this.applyTextListener = applyTextListener;
    }

    /**
     * Redraws a text already shown. A new one is given the text size and centred; an empty new
     * text is not added, so confirming an empty input only closes it.
     */
    public void addTextView(TextData textData) {
        if (textDataList.contains(textData)) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).invalidate();
            }
            return;
        }
        if (textData.message.length() == 0) {
            return;
        }
        textData.textPaint.setTextSize(TEXT_SIZE * getResources().getDisplayMetrics().density);
        textData.canvasMatrix.setTranslate((getWidth() - textData.textPaint.measureText(textData.message)) / 2,
                getHeight() / 2f);
        setSelectedView(addCanvasTextView(textData));
    }

    /**
     * Texts go above the texts before them and under the two controls, which stay last.
     */
    private CanvasTextView addCanvasTextView(TextData textData) {
        CanvasTextView view = new CanvasTextView(getContext());
        view.textData = textData;
        view.viewSelectedListener = this;
        view.singleTap = singleTap;
        textDataList.add(textData);
        addView(view, getChildCount() - 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void setSelectedView(CanvasTextView canvasEditView) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == canvasEditView);
        }
    }
}
