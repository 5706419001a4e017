/*
 * Binds a mixed list of album models into cells of two kinds: a "create album" cell and album
 * cells showing a name and a cover image. The base quick adapter picks each cell's layout from the
 * model's item type, as registered in the constructor, and then calls convert. convert first sizes
 * the icon to a square 44% of the width read once from Convert, then fills the cell according to
 * its type. Taps and long presses on the icon are registered with the base adapter, which reports
 * them to the owner.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.MultAlbumModel;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.List;

public class ClassAlbumAdapter extends BaseMultiItemQuickAdapter<MultAlbumModel,BaseViewHolder> {

    private Context mCtx;
    /**
     * Pixel width from Convert.getWidth, read once in the constructor; every image size in convert
     * is a fraction of it.
     */
    private  int mWidth;

    public ClassAlbumAdapter(List<MultAlbumModel> data, Context context) {
        super(data);
        // 1: "create album" item, 2: album item
        addItemType(1, R.layout.album_create);
        addItemType(2, R.layout.item_class_album);

        this.mCtx =context;
        this.mWidth = Convert.getWidth(context);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Only logs the requested view type before default creation.
        Log.i(TAG,"onCreateDefViewHolder: "+viewType);
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultAlbumModel item) {
        ImageView iv_album =  helper.getView(R.id.icon) ;
        // Applied before the type switch, so both cell kinds get the same square; for example, a
        // width of 1080 gives 475 px (1080 * 0.44 = 475.2, truncated).
        iv_album.setLayoutParams(new LinearLayout.LayoutParams((int) (mWidth * 0.44)
                , (int) (mWidth * 0.44)));
        switch (item.getItemType()){
            case 2:
                // An album cell without data keeps the size set above but gets no text, image or
                // long-press listener.
                if(item.getmData()==null){return;}
                String albumName = item.getmData().getName();
                helper.setText(R.id.text,albumName);
                // Long presses on the cover are reported through the base adapter, not handled
                // here.
                helper.addOnLongClickListener(R.id.icon);
                // Only the cell at layout position 0 loads the stored URL unchanged, hides ib_line
                // and scales to 40% with fitCenter. Every other album cell prepends the fixed
                // host, shows the line, and uses 44% with centerCrop; with a width of 1080 that is
                // 432 px versus 475 px.
                if(helper.getLayoutPosition()==0){
                    helper.getView(R.id.ib_line).setVisibility(View.INVISIBLE);
                    Glide.with(mCtx).load(item.getmData().getLatest_image_url())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override((int)(mWidth*0.4), (int) (mWidth * 0.4))
                            .placeholder(R.drawable.xclb_jzsb)
                            .error(R.drawable.xclb_jzsb)
                            .fitCenter()
                            .crossFade()
                            .into((ImageView)helper.getView(R.id.icon));
                }else {
                    helper.getView(R.id.ib_line).setVisibility(View.VISIBLE);
                    Glide.with(mCtx).load("http://media.example" + item.getmData().getLatest_image_url())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override((int)(mWidth*0.44), (int) (mWidth * 0.44))
                            .placeholder(R.drawable.xclb_jzsb)
                            .error(R.drawable.xclb_jzsb)
                            .centerCrop()
                            .crossFade()
                            .into((ImageView)helper.getView(R.id.icon));
                    iv_album.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                break;
            case 1:
                // The create cell reacts only to taps on its icon, reported through the base
                // adapter.
                helper.addOnClickListener(R.id.icon);
                break;
            default:
                break;
        }
    }

}
