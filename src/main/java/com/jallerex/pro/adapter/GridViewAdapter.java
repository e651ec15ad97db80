/*
 * Adapter for a grid of font samples. The constructor gets one Typeface per path from FontCache,
 * and getView applies the typeface at the row's position to item_text. The row count comes from
 * the path array, not from ArrayAdapter's own items.
 */
package com.jallerex.pro.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallerex.pro.R;
import com.jallerex.pro.model.FontCache;

public class GridViewAdapter extends ArrayAdapter<ClipData.Item> {

    public  Typeface[] typeFaceArray;
    public  Context context;

    private int layoutResourceId;
    private String[] fontPathList;

    public GridViewAdapter(Context context, int resource,String[] fontPathList) {
        super(context, resource);
        layoutResourceId = resource;
        this.context = context;
        this.fontPathList = fontPathList;
        // Parallel to fontPathList: index i holds the face for path i, so getView can look it up
        // by position.
        typeFaceArray = new Typeface[fontPathList.length];
        for (int i = 0, length = fontPathList.length; i < length; i++) {
            typeFaceArray[i] = FontCache.get(context, fontPathList[i]);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its typeface is reset.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_grid, parent, false);
        }
        TextView tv = view.findViewById(R.id.item_text);
        tv.setTypeface(typeFaceArray[position]);
        return view;
    }

    @Override
    public int getCount() {
        return fontPathList.length;
    }
}
