package com.jl.base.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder whose itemView is inflated from layoutResId into parent.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(Context context, ViewGroup parent, int layoutResId) {
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    public abstract void bindData(Object data);
}
