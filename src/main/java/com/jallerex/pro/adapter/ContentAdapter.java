/*
 * One RecyclerView adapter serves three option lists, chosen by contentType: 15 mirror icons, 24
 * shape icons and 11 aspect-ratio labels. All three share the item_content_normal row, which shows
 * either the image or the text. Each list keeps its own selected position, painted with the
 * bg_FF2352 color on bind. A tap stores that position and reports it through the matching
 * ContentCallback method. setContentType only stores the type, so the caller must refresh the
 * adapter for the new list to show.
 */
package com.jallerex.pro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallerex.pro.R;
import com.jallerex.pro.callback.ContentCallback;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentHolder> {
    /**
     * Values for contentType. Any other value gives an empty list in getItemCount and a bind that
     * sets nothing.
     */
    public static final int CONTENT_TYPE_MIRROR = 0;
    public static final int CONTENT_TYPE_SHAPE = 1;
    public static final int CONTENT_TYPE_RATIO = 2;

    private Context context;
    private int contentType;
    private ContentCallback contentCallback;

    /**
     * Order matters, because the index passed to onMirrorSelect is a position in this array.
     */
    private int[] mirrorIcon = new int[]{
            R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4, R.drawable.m5,
            R.drawable.m6, R.drawable.m7, R.drawable.m8, R.drawable.m9, R.drawable.m10,
            R.drawable.m11, R.drawable.m12, R.drawable.m13, R.drawable.m14, R.drawable.m15};

    /**
     * 24 entries, in the order their positions are reported to onShapeSelect.
     */
    private int[] shapeIcon = new int[]{
            R.drawable.mirror_3d_14_icon_left, R.drawable.mirror_3d_14_icon_right,
            R.drawable.mirror_3d_10_icon_left, R.drawable.mirror_3d_10_icon,
            R.drawable.mirror_3d_11_icon_left, R.drawable.mirror_3d_11_icon,
            R.drawable.mirror_3d_4_icon_left, R.drawable.mirror_3d_4_icon,
            R.drawable.mirror_3d_3_icon_left, R.drawable.mirror_3d_3_icon_right, R.drawable.mirror_3d_1_icon_left, R.drawable.mirror_3d_1_icon,
            R.drawable.mirror_3d_6_icon, R.drawable.mirror_3d_6_icon_left,
            R.drawable.mirror_3d_13_icon, R.drawable.mirror_3d_13_icon_right,
            R.drawable.mirror_3d_15_icon4, R.drawable.mirror_3d_15_icon2, R.drawable.mirror_3d_15_icon3, R.drawable.mirror_3d_15_icon,
            R.drawable.mirror_3d_16_icon4, R.drawable.mirror_3d_16_icon2, R.drawable.mirror_3d_16_icon3, R.drawable.mirror_3d_16_icon
    };

    /**
     * Labels only; onRatioSelect receives the index, for example 4 for "2:3".
     */
    private String[] ratio = new String[]{
            "1:1", "2:1", "1:2", "3:2", "2:3", "4:3", "3:4", "4:5", "5:7", "16:9", "9:16"
    };

    /**
     * -1 matches no row, so nothing is highlighted until a tap. Each list keeps its choice while
     * another type is shown.
     */
    private int selectMirrorPosition = -1;
    private int selectShapePosition = -1;
    private int selectRatioPosition = -1;

    private void setSelectMirrorPosition(int position) {
        this.selectMirrorPosition = position;
    }

    private void setSelectShapePosition(int position) {
        this.selectShapePosition = position;
    }

    private void setSelectRatioPosition(int position) {
        this.selectRatioPosition = position;
    }

    public void setContentType(int type) {
        this.contentType = type;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Holds one callback, and a second call replaces the first.
     */
    public void addContentCallback(ContentCallback callback) {
        this.contentCallback = callback;
    }

    public ContentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_normal, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContentHolder holder, int position) {
        // Rows are recycled across types, so each branch sets the background and the visibility of
        // both the image and the text.
        switch (contentType) {
            case CONTENT_TYPE_MIRROR:
                if (position == selectMirrorPosition)
                    holder.contentRoot.setBackgroundColor(context.getResources().getColor(R.color.bg_FF2352));
                else
                    holder.contentRoot.setBackgroundColor(context.getResources().getColor(R.color.tab_bg_normal));

                holder.radioText.setVisibility(View.INVISIBLE);
                holder.contentImage.setVisibility(View.VISIBLE);
                // position is bounded by getItemCount for the same type, so it stays inside the
                // array.
                Glide.with(context).load(mirrorIcon[position]).into(holder.contentImage);
                break;
            case CONTENT_TYPE_SHAPE:
                if (position == selectShapePosition)
                    holder.contentRoot.setBackgroundColor(context.getResources().getColor(R.color.bg_FF2352));
                else
                    holder.contentRoot.setBackgroundColor(context.getResources().getColor(R.color.tab_bg_normal));

                holder.radioText.setVisibility(View.INVISIBLE);
                holder.contentImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(shapeIcon[position]).into(holder.contentImage);
                break;
            case CONTENT_TYPE_RATIO:
                if (position == selectRatioPosition)
                    holder.contentRoot.setBackgroundColor(context.getResources().getColor(R.color.bg_FF2352));
                else
                    holder.contentRoot.setBackgroundColor(context.getResources().getColor(R.color.tab_bg_normal));

                holder.radioText.setVisibility(View.VISIBLE);
                holder.radioText.setText(ratio[position]);
                holder.contentImage.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Reassigned on every bind. getAdapterPosition is read at tap time, so the reported index
        // follows any moves since binding.
        holder.contentRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback a tap is ignored entirely, including the selection.
                if (contentCallback == null)
                    return;
                switch (contentType) {
                    case CONTENT_TYPE_MIRROR:
                        // Only the stored position changes here; the highlight shows once the rows
                        // are bound again.
                        setSelectMirrorPosition(holder.getAdapterPosition());
                        contentCallback.onMirrorSelect(holder.getAdapterPosition());
                        break;
                    case CONTENT_TYPE_SHAPE:
                        setSelectShapePosition(holder.getAdapterPosition());
                        contentCallback.onShapeSelect(holder.getAdapterPosition());
                        break;
                    case CONTENT_TYPE_RATIO:
                        setSelectRatioPosition(holder.getAdapterPosition());
                        contentCallback.onRatioSelect(holder.getAdapterPosition());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count depends on contentType, so changing the type changes how many rows bind.
        switch (contentType) {
            case CONTENT_TYPE_MIRROR:
                return mirrorIcon.length;
            case CONTENT_TYPE_SHAPE:
                return shapeIcon.length;
            case CONTENT_TYPE_RATIO:
                return ratio.length;
            default:
                return 0;
        }

    }

    /**
     * Caches the three views, looked up once per inflated row.
     */
    public static class ContentHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentRoot;
        ImageView contentImage;
        TextView radioText;

        ContentHolder(View itemView) {
            super(itemView);
            contentRoot = itemView.findViewById(R.id.contentRoot);
            contentImage = itemView.findViewById(R.id.contentImage);
            radioText = itemView.findViewById(R.id.radioText);
        }
    }
}
