/*
 * Builds the text input screen in onCreateView and keeps the chosen font path and colour in
 * fields, starting from the first font and white. When a TextData is given, its message, font and
 * colour fill in the input, and on confirm that same object is changed in place; otherwise a new
 * TextData is made. Picking a font or a swatch sets the field and restyles the EditText at once.
 * The OK button then writes the message, font path, colour and typeface into the TextData before
 * calling the listener.
 */
package com.jallerex.pro.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jallerex.pro.R;
import com.jallerex.pro.adapter.GridViewAdapter;
import com.jallerex.pro.model.FontCache;
import com.jallerex.pro.model.TextData;

/**
 * The text input: the text, a font from the grid and a colour. The arguments hold "text_data" to
 * edit that text, or nothing for a new one; confirm hands the text to FontChoseListener.onOk.
 */
public class TextInputFragment extends Fragment {

    /**
     * Asset paths of the fonts in src/main/assets/fonts, in grid order.
     */
    private static final String[] FONT_PATHS = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf", "fonts/DejaVuSerif-Italic.ttf"};
    /**
     * Swatch colours in left-to-right order; the first, white, is the default colour.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFFF2352, Color.YELLOW, Color.GREEN,
            Color.BLUE};

    public interface FontChoseListener {
        void onOk(TextData textData);
    }

    private FontChoseListener fontChoseListener;
    /**
     * The handlers for the font grid and the swatches only set these two fields, and the confirm
     * handler reads them back.
     */
    private String fontPath = FONT_PATHS[0];
    private int color = COLORS[0];

    /**
     * Must be set before OK is tapped, because the confirm handler calls the listener without
     * checking for null.
     */
    public void setFontChoseListener(FontChoseListener fontChoseListener) {
        this.fontChoseListener = fontChoseListener;
    }

    /**
     * The input shows the chosen font and colour as they are picked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_input, container, false);
        final EditText textInput = view.findViewById(R.id.textInput);
        // Both missing arguments and a missing key mean a new text.
        final TextData textData = getArguments() == null ? null : (TextData) getArguments().getSerializable("text_data");
        if (textData != null) {
            textInput.setText(textData.message);
            fontPath = textData.fontPath;
            color = textData.textPaint.getColor();
        }
        textInput.setTextColor(color);
        textInput.setTypeface(FontCache.get(getContext(), fontPath));

        // Grid positions follow FONT_PATHS, so one position indexes both the path and the
        // adapter's typeFaceArray.
        final GridViewAdapter adapter = new GridViewAdapter(getContext(), R.layout.row_grid, FONT_PATHS);
        GridView fontGrid = view.findViewById(R.id.fontGrid);
        fontGrid.setAdapter(adapter);
        fontGrid.setOnItemClickListener((parent, item, position, id) -> {
            fontPath = FONT_PATHS[position];
            textInput.setTypeface(adapter.typeFaceArray[position]);
        });

        LinearLayout colorLayout = view.findViewById(R.id.colorLayout);
        for (final int c : COLORS) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(v -> {
                color = c;
                textInput.setTextColor(c);
            });
            // A width of 0 with weight 1 splits the row evenly, so each of the six swatches gets a
            // sixth of it.
            colorLayout.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        view.findViewById(R.id.textOk).setOnClickListener(v -> {
            // When editing, the argument object itself is changed, so the caller's TextData
            // changes and its canvas and image matrices are kept.
            TextData result = textData == null ? new TextData("") : textData;
            result.message = textInput.getText().toString();
            result.fontPath = fontPath;
            result.textPaint.setColor(color);
            // The typeface is looked up in FontCache by path, so a font filled in from the
            // argument is applied even if it was never tapped in the grid.
            result.textPaint.setTypeface(FontCache.get(getContext(), fontPath));
            fontChoseListener.onOk(result);
        });
        return view;
    }
}
