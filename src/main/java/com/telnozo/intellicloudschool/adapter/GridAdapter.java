/*
 * Shows a list of image URLs in a grid, loading each cell with Glide, except for a fixed marker
 * entry that shows a local drawable. Each row keeps its ImageView in a ViewHolder stored as the
 * view's tag, so recycled rows skip the view lookup.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnozo.intellicloudschool.R;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    private ArrayList<String> listUrls;
    private LayoutInflater inflater;
    private Context mCtx;

    public GridAdapter(ArrayList<String> listUrls, Context context) {
        this.mCtx = context;
        this.listUrls = listUrls;
        // A list of exactly two entries is cut to its first one, for example [a, b] becomes [a].
        // Because the adapter keeps the same reference, the caller's list changes as well.
        if(listUrls.size() == 2){
            listUrls.remove(listUrls.size()-1);
        }
        inflater = LayoutInflater.from(mCtx);
    }

    @Override
    public int getCount() {
        return listUrls.size();
    }

    @Override
    public String getItem(int position) {
        return listUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View view = convertView;
        // The first use of a row inflates it and tags it with its holder; later reuse reads the
        // holder back.
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.item_photo, parent, false);
            holder.image = (ImageView)view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String url = listUrls.get(position);
        // An exact match shows ic_tupian with no network load; any other string is passed to Glide
        // as is.
        if(url.equals("000000")){
            holder.image.setImageResource(R.drawable.ic_tupian);
        }else {
            Glide.with(mCtx).load(url)
                    .placeholder(R.mipmap.default_error)
                    .error(R.mipmap.default_error)
                    .centerCrop()
                    .crossFade()
                    .into(holder.image);
        }

        return view;
    }

    class ViewHolder {
        ImageView image;
    }


}
