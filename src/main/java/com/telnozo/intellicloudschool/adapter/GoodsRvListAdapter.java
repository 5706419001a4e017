/*
 * Shows goods entries as RecyclerView cells, with an optional footer view at the last position. In
 * a staggered grid the footer is stretched across all columns. The adapter works on the caller's
 * list reference: addDatas appends to it and refreshes everything. Item cells send taps to
 * onClick, which passes the tag set in onBindViewHolder to the optional listener; the footer is
 * not given this click listener.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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

import java.util.ArrayList;
import java.util.List;

public class GoodsRvListAdapter extends RecyclerView.Adapter<GoodsRvListAdapter.MyViewHolder> implements View.OnClickListener {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;
    private Context mCtx;
    private List<GoodsItemModel.DataListBean> mData;
    /**
     * Null means no footer; while it is set, the count is one more than the data size and the last
     * position is the footer.
     */
    private View mFooterView;

    public GoodsRvListAdapter(Context ctx, List<GoodsItemModel.DataListBean> data) {
        this.mCtx = ctx;
        this.mData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mCtx);
        if (viewType == TYPE_FOOTER) {
            // The footer view is used exactly as the caller supplied it.
            return new MyViewHolder(mFooterView);
        }
        View itemView = layoutInflater.inflate(R.layout.item_goods, parent, false);
        itemView.setOnClickListener(this);
        return new MyViewHolder(itemView);
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // After the assignment getItemCount already includes the footer, so getItemCount() - 1 is
        // its position; for example, 8 items put the footer at 8.
        notifyItemInserted(getItemCount() - 1);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void addDatas(List<GoodsItemModel.DataListBean> datas)
    {
        // A null page is treated as empty, so the refresh still runs. The append goes into the
        // same list passed to the constructor, so the caller's list grows too.
        if(null==datas){
            datas = new ArrayList<>();
        }
        mData.addAll(datas);
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) return TYPE_NORMAL;
        // Depends on getItemCount, so the footer position moves as data is added.
        if (position == getItemCount() - 1) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) return;
        // No index offset is needed because the footer comes after all data positions.
        GoodsItemModel.DataListBean dataListBean = mData.get(position);
        Glide.with(mCtx).load("http://media.example"+dataListBean.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Convert.dip2px(mCtx,100),Convert.dip2px(mCtx,100))
                .placeholder(R.mipmap.default_error)
                .error(R.mipmap.default_error)
                .centerCrop()
                .crossFade()
                .into(holder.ivGoods);
        holder.tvGoods.setText(dataListBean.getName());
        holder.tvPoint.setText(dataListBean.getNeed_point()+"");
        // onClick reads this tag back to find the tapped entry.
        holder.itemView.setTag(dataListBean);
    }

    @Override
    public void onViewAttachedToWindow(MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only applies in a staggered grid. The cell at the last position spans all columns, and
        // every other cell is set back to a single column.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                ) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).
                    setFullSpan(holder.getLayoutPosition() == getItemCount()-1);
        }
    }

    @Override
    public int getItemCount() {
        return mFooterView == null ? mData.size() : mData.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivGoods;
        private TextView tvGoods,tvPoint;

        public MyViewHolder(View itemView) {
            super(itemView);
            // A footer holder skips the lookups and leaves its fields null; onBindViewHolder
            // returns before using them.
            if (itemView == mFooterView) return;
            ivGoods = (ImageView)itemView.findViewById(R.id.iv_goods);
            tvGoods = (TextView)itemView.findViewById(R.id.tv_goods_name);
            tvPoint = (TextView)itemView.findViewById(R.id.tv_goods_point);

        }

    }
    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            // Only item cells have this listener attached, so the tag here is the entry set in
            // onBindViewHolder.
            onItemClickListener.onItemClick(view, (GoodsItemModel.DataListBean)view.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(android.view.View view, GoodsItemModel.DataListBean data);
    }

    private OnRecyclerViewItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
