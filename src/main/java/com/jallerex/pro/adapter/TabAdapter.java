/*
 * Supplies a fixed strip of six tabs, each with an icon loaded through Glide and a text label, and
 * sizes every tab from the screen width when its view is created. A tap reports the tab's current
 * adapter position to whichever TabCallback was last set.
 */
package com.jallerex.pro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallerex.pro.R;
import com.jallerex.pro.callback.TabCallback;
import com.jallerex.pro.util.Utils;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {

	private Context context;
	private TabCallback tabCallback;
	/**
	 * Icons and labels are parallel arrays indexed by adapter position, so both must keep the same
	 * order and stay in step with the count of 6 in getItemCount.
	 */
	private int[] drawableResource = {R.drawable.mirror_icon, R.drawable.sticker_icon, R.drawable.shape_icon,
			R.drawable.ratio_icon, R.drawable.text_icon, R.drawable.filter_icon};
	private int[] stringResource = {R.string.mirror, R.string.sticker, R.string.shape,
			R.string.ratio, R.string.text, R.string.filter};

	public TabAdapter(Context context) {
		this.context = context;
	}

	public void addTabCallback(TabCallback tabCallback) {
		this.tabCallback = tabCallback;
	}

	public static class TabHolder extends RecyclerView.ViewHolder {
		public LinearLayout tabRoot;
		ImageView tabImage;
		TextView tabText;

		TabHolder(View itemView) {
			super(itemView);
			tabRoot = itemView.findViewById(R.id.tabRoot);
			tabImage = itemView.findViewById(R.id.tabImage);
			tabText = itemView.findViewById(R.id.tabText);
		}
	}

	@Override
	public TabAdapter.TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false);
		LinearLayout tabRoot = v.findViewById(R.id.tabRoot);
		// Integer division happens before multiplying, so a 1080 px wide screen gives tabWidth 180
		// and tabHeight (180 / 6) * 5 = 150.
		int tabWidth = Utils.getScreenWidth(context) / 6;
		int tabHeight = (tabWidth / 6) * 5;
		tabRoot.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, tabHeight));
		return new TabHolder(v);
	}

	@Override
	public void onBindViewHolder(final TabHolder tabHolder, int position) {
		// Only position 0 is given the highlight colour here, and other positions keep whatever
		// background they already have.
		if(position == 0)
			tabHolder.tabRoot.setBackgroundColor(context.getResources().getColor(R.color.bg_FF2352));
		Glide.with(context).load(drawableResource[position]).into(tabHolder.tabImage);
		tabHolder.tabText.setText(stringResource[position]);
		tabHolder.tabRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until addTabCallback has been called; the position is read at
				// click time so it matches the holder's current place.
				if(tabCallback != null)
					tabCallback.onTabSelect(tabHolder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return 6;
	}
}
