/*
 * Shows stickers in a five-column grid and passes each pick to a StickerSelectCallback. The
 * callback is handed to the adapter only once, in onViewCreated, so addStickerSelectCallback must
 * be called before the view is created. Setting it later does not reach an adapter that already
 * exists.
 */
package com.jallerex.pro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallerex.pro.R;
import com.jallerex.pro.adapter.StickerAdapter;
import com.jallerex.pro.callback.StickerSelectCallback;
import com.jallerex.pro.util.RecyclerItemDecoration;

public class StickerFragment extends Fragment {

	private StickerSelectCallback callback;

	/**
	 * Android rebuilds fragments through a public no-argument constructor, so any setup has to
	 * come from setters rather than constructor arguments.
	 */
	public StickerFragment() {
		//Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sticker, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RecyclerView stickerRecycler = view.findViewById(R.id.stickerRecycler);
		stickerRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
		stickerRecycler.addItemDecoration(new RecyclerItemDecoration(20, 5));
		StickerAdapter adapter = new StickerAdapter(getActivity());
		// Passes the callback as it is at this moment, which is null if none was set yet.
		adapter.setStickerCallback(callback);
		stickerRecycler.setAdapter(adapter);
	}

	public void addStickerSelectCallback(StickerSelectCallback callback) {
		this.callback = callback;
	}
}
