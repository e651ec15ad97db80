/*
 * List of 32 fixed sticker drawables (16 emoji, 7 love and 9 t images), each loaded with Glide
 * into an item_sticker row. A tap on the image reports its position, which is its index in
 * stickerResource, to StickerSelectCallback.
 */
package com.jallerex.pro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jallerex.pro.R;
import com.jallerex.pro.callback.StickerSelectCallback;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private Context context;
    private StickerSelectCallback callback;

    /**
     * One listener at a time; until one is set, taps do nothing.
     */
    public void setStickerCallback(StickerSelectCallback callback) {
        this.callback = callback;
    }

    public StickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Order defines the index reported on tap, so inserting an entry shifts the index of every
     * entry after it.
     */
    private int[] stickerResource = new int[]{R.drawable.emoji01, R.drawable.emoji02, R.drawable.emoji03,
            R.drawable.emoji04, R.drawable.emoji05, R.drawable.emoji06, R.drawable.emoji07, R.drawable.emoji08, R.drawable.emoji09,
            R.drawable.emoji10, R.drawable.emoji11, R.drawable.emoji12, R.drawable.emoji13, R.drawable.emoji14,
            R.drawable.emoji15, R.drawable.emoji16, R.drawable.love01, R.drawable.love02, R.drawable.love03,
            R.drawable.love04, R.drawable.love05, R.drawable.love06, R.drawable.love07, R.drawable.t01,
            R.drawable.t02, R.drawable.t03, R.drawable.t04, R.drawable.t05, R.drawable.t06,
            R.drawable.t07, R.drawable.t08, R.drawable.t09};

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerHolder stickerHolder, int i) {
        // i stays below stickerResource.length because getItemCount returns that length.
        Glide.with(context).load(stickerResource[i]).into(stickerHolder.stickerImage);
        stickerHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when tapped, not captured at bind time, so a recycled
                // row reports its current position.
                if (callback != null)
                    callback.onStickerSelect(stickerHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerResource.length;
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;

        StickerHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.stickerImage);
        }
    }
}
