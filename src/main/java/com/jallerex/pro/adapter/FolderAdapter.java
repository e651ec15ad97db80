/*
 * Grid of photos from a list of PhotoInfo, each loaded by path with Glide into a cell sized from
 * the screen width. A tap reports the row's current position to SelectPictureCallback. The list
 * reference given to the constructor is kept as is, so getItemCount reflects changes made to that
 * list.
 */
package com.jallerex.pro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jallerex.pro.R;
import com.jallerex.pro.callback.SelectPictureCallback;
import com.jallerex.pro.model.PhotoInfo;
import com.jallerex.pro.util.Utils;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    private List<PhotoInfo> photoInfoList;
    private Context context;
    private SelectPictureCallback callback;

    public FolderAdapter(Context context, List<PhotoInfo> photoInfoList) {
        this.context = context;
        this.photoInfoList = photoInfoList;
    }

    public void setPictureSelectListener(SelectPictureCallback callback) {
        this.callback = callback;
    }


    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_picture, parent, false);
        ImageView image = view.findViewById(R.id.image);
        // The cell width is half the screen width minus 80 px, and the height is 1.28 times that.
        // On a 1080 px screen this gives 460 × 588, since the int cast truncates 588.8.
        int width =  Utils.getScreenWidth(context) / 2 - 80;
        int height =  (int) ( width * 1.28);
        image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(final FolderHolder holder, int position) {
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set do nothing. The position is read at tap time, so a
                // recycled cell reports where it is now.
                if (callback != null)
                    callback.onPictureSelect(holder.getAdapterPosition());
            }
        });
        Glide.with(context).load(photoInfoList.get(position).getPath()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        return photoInfoList == null ? 0 : photoInfoList.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        ImageView image;

        FolderHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
