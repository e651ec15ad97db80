package com.jallerex.pro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallerex.pro.callback.FilterCallback;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public FilterAdapter(Context context) {
    }

    public void setFilterCallback(FilterCallback filterCallback) {
    }

    public void setType(int type) {
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        FilterHolder(View itemView) {
            super(itemView);
        }
    }
}
