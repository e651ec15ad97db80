/*
 * Binds one row layout to whichever of four lists the current type selects. Fx rows show a name
 * from fxTitle and no image, and the other three show a thumbnail from LibUtility and no text.
 * Both onBindViewHolder and getItemCount get their data from thumbs() on every call, so changing
 * the type changes the count and the content together once the list is refreshed. Each row's click
 * listener reads the type and the holder's position only when tapped, and a tap does nothing while
 * no FilterCallback is set.
 */
package com.jallerex.pro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallerex.pro.R;
import com.jallerex.pro.callback.FilterCallback;
import com.jallerex.pro.util.LibUtility;

/**
 * One adapter serves the four filter lists; type picks which (101 fx, 102 frame, 103 light, 104
 * texture). The caller refreshes the list after setType. A tap reports the item's position to the
 * callback method of the current type.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    /**
     * thumbs() and the click switch recognise only these four values; any other type shows the fx
     * names, but taps on it report nothing.
     */
    public static final int TYPE_FX = 101;
    public static final int TYPE_FRAME = 102;
    public static final int TYPE_LIGHT = 103;
    public static final int TYPE_TEXTURE = 104;

    /**
     * Names of the 23 fx filters, in the order of the filter task's filterBitmapTitle.
     */
    private String[] fxTitle = {"None", "Gray", "Sepia", "Joey", "Sancia", "Blair", "Sura", "Tara",
            "Summer", "Penny", "Cuddy", "Cameron", "Lemon", "Tanya", "Lorelai", "Quinn", "Izabella", "Amber",
            "Cersei", "Debra", "Ellen", "Gabrielle", "Arya"};

    private Context context;
    private FilterCallback filterCallback;
    /**
     * Starts on the fx list, so a new adapter shows the 23 names until setType is called.
     */
    private int type = TYPE_FX;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    /**
     * Rows bound before a refresh keep their old content, but a tap on one already reports to the
     * new type's callback, because the listener reads type at tap time.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The thumbnails of the current image list; fx has none.
     */
    private int[] thumbs() {
        switch (type) {
            case TYPE_FRAME:
                return LibUtility.borderResThumb;
            case TYPE_LIGHT:
                return LibUtility.overlayDrawableList;
            case TYPE_TEXTURE:
                return LibUtility.textureResThumb;
            default:
                return null;
        }
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        int[] thumbs = thumbs();
        if (thumbs == null) {
            holder.filterText.setText(fxTitle[position]);
            // A recycled row can still hold a thumbnail from an image list, so Glide's clear
            // empties the image before the name is shown.
            Glide.with(context).clear(holder.filterImage);
        } else {
            // The text is cleared for the same reason, since a recycled row can still hold an fx
            // name.
            holder.filterText.setText(null);
            Glide.with(context).load(thumbs[position]).into(holder.filterImage);
        }
        // The position is read at tap time, so it follows moves.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterCallback == null)
                    return;
                int index = holder.getAdapterPosition();
                switch (type) {
                    case TYPE_FX:
                        filterCallback.onFxSelect(index);
                        break;
                    case TYPE_FRAME:
                        filterCallback.onFrameSelect(index);
                        break;
                    case TYPE_LIGHT:
                        filterCallback.onLightSelect(index);
                        break;
                    case TYPE_TEXTURE:
                        filterCallback.onTextureSelect(index);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int[] thumbs = thumbs();
        // With LibUtility's arrays, this gives 23 rows for fx, 6 each for frame and texture, and 5
        // for light.
        return thumbs == null ? fxTitle.length : thumbs.length;
    }

    /**
     * Looks up the row's image and text views once, when the row is inflated, so binding does no
     * view lookups.
     */
    static class FilterHolder extends RecyclerView.ViewHolder {
        ImageView filterImage;
        TextView filterText;

        FilterHolder(View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.filterImage);
            filterText = itemView.findViewById(R.id.filterText);
        }
    }
}
