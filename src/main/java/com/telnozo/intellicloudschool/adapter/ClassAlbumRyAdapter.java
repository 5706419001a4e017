/*
 * Shows goods entries as RecyclerView cells, with an optional caller-supplied header at position
 * 0. Once setHeaderView stores a header, getItemViewType, getItemCount and onBindViewHolder all
 * treat data as shifted by one position. Every cell, header included, sends taps to this adapter's
 * onClick. onClick tells item cells from the header by the tag that onBindViewHolder sets: a
 * tagged view reports its data, and an untagged one reports a create-album click. Taps are dropped
 * while no listener is set.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.GoodsItemModel;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.List;

public class ClassAlbumRyAdapter extends RecyclerView.Adapter<ClassAlbumRyAdapter.MyViewHolder> implements
        View.OnClickListener {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;
    private Context mCtx;
    private List<GoodsItemModel.DataListBean> mData;
    /**
     * Null means no header; whether it is set decides the item count and how positions map to data
     * indices.
     */
    private View mHeaderView;

    public ClassAlbumRyAdapter(Context ctx, List<GoodsItemModel.DataListBean> data) {
        this.mCtx = ctx;
        this.mData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mCtx);
        if (viewType == TYPE_HEADER) {
            // The same header view instance backs the header holder; it gets the click listener
            // here, so header taps reach onClick with no tag.
            mHeaderView.setOnClickListener(this);
            return new MyViewHolder(mHeaderView);
        }
        View itemView = layoutInflater.inflate(R.layout.item_goods, parent, false);
        itemView.setOnClickListener(this);
        return new MyViewHolder(itemView);
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Only reports an insertion at position 0; the header view itself is shown when the header
        // holder is created.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The header has nothing to bind and keeps whatever content the caller gave it.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // the header occupies position 0, so data items are shifted by one
        GoodsItemModel.DataListBean dataListBean = mData.get(mHeaderView == null ? position : position - 1);
        // The image path is appended to a fixed host and decoded at a 100 dp square, converted to
        // pixels with Convert.dip2px.
        Glide.with(mCtx).load("http://media.example" + dataListBean.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Convert.dip2px(mCtx, 100), Convert.dip2px(mCtx, 100))
                .placeholder(R.mipmap.default_error)
                .error(R.mipmap.default_error)
                .centerCrop()
                .crossFade()
                .into(holder.ivGoods);
        holder.tvGoods.setText(dataListBean.getName());
        holder.tvPoint.setText(dataListBean.getNeed_point() + "");
        // onClick reads this tag back to find which entry was tapped.
        holder.itemView.setTag(dataListBean);
    }

    @Override
    public void onViewAttachedToWindow(MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        // For example, 5 items plus a header gives 6 positions, and positions 1 to 5 map to data
        // indices 0 to 4.
        return mHeaderView == null ? mData.size() : mData.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivGoods;
        private TextView tvGoods, tvPoint;

        public MyViewHolder(View itemView) {
            super(itemView);
            // A header holder skips the lookups, so its fields stay null; onBindViewHolder returns
            // before touching them for the header.
            if (itemView == mHeaderView) return;
            ivGoods = (ImageView) itemView.findViewById(R.id.iv_goods);
            tvGoods = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tvPoint = (TextView) itemView.findViewById(R.id.tv_goods_point);

        }

    }

    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            // Only item cells are tagged in onBindViewHolder, so an untagged view is the header
            // and counts as a create-album tap.
            if (view.getTag() != null) {
                onItemClickListener.onItemClick(view, (GoodsItemModel.DataListBean) view.getTag());
            } else {
                onItemClickListener.onCreateAlbumClick();
            }

        }
    }

    /**
     * Receives item taps with their data, and header taps as a separate callback.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, GoodsItemModel.DataListBean data);

        void onCreateAlbumClick();
    }

    private OnRecyclerViewItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
