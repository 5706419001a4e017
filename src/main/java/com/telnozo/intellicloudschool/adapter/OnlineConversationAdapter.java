/*
 * Shows a chat message list in a ListView-style BaseAdapter. Each MsgBean is drawn in a left
 * bubble or a right bubble according to getTypeFrom. Types 2 and 3 appear as text and type 4 as a
 * Glide-loaded image. Rows are recycled through a ViewHolder kept in the view tag, so every bind
 * resets the visibility and click listener of each view it touches. Taps go to the caller's
 * IOnItemClickedListener with a list position, an index among image messages, or a path string,
 * plus the message type code. The list is stored as passed, so getCount and getItem reflect later
 * changes the caller makes to it.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.MsgBean;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class OnlineConversationAdapter extends BaseAdapter{

    private static final String TAG = OnlineConversationAdapter.class.getSimpleName();
    /**
     * Backing list, read live by getCount, getItem and the image-index scan in getView; it must
     * not be null.
     */
    private List<MsgBean> msgBeen;
    private Conversation singleConversation;
    /**
     * Receives every content tap; getView's listeners call it directly, so it must be supplied
     * before any row can be tapped.
     */
    private IOnItemClickedListener mItemClickedListener;
    private Context mCtx;

    public OnlineConversationAdapter(Context ctx, List<MsgBean> msgBeen, IOnItemClickedListener listener){
        this.mCtx = ctx;
        this.msgBeen = msgBeen;
        this.mItemClickedListener = listener;
    }

    @Override
    public int getCount() {
        return msgBeen.size();
    }

    @Override
    public MsgBean getItem(int position) {
        return msgBeen.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they are not stable across inserts or removals.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A null view means no recycled row is available. The layout is inflated once and all
        // twelve child lookups are cached in a ViewHolder stored as the tag, so later binds skip
        // findViewById.
        if (view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_online_aq_msg, null);
            viewHolder.mLeftLayout = view.findViewById(R.id.left_layout);
            viewHolder.mTvLeftTime = view.findViewById(R.id.tv_left_time);
            viewHolder.mCTILeftHead = view.findViewById(R.id.civ_left_head);
            viewHolder.mTvLeftContent = view.findViewById(R.id.tv_left_content);
            viewHolder.mIvLeftContent = view.findViewById(R.id.iv_left_content);
            viewHolder.mIvLeftMsgFailed = view.findViewById(R.id.iv_left_msg_failed);

            viewHolder.mRightLayout = view.findViewById(R.id.right_layout);
            viewHolder.mTvRightTime = view.findViewById(R.id.tv_right_time);
            viewHolder.mCTIRightHead = view.findViewById(R.id.civ_right_head);
            viewHolder.mTvRightContent = view.findViewById(R.id.tv_right_content);
            viewHolder.mIvRightContent = view.findViewById(R.id.iv_right_content);
            viewHolder.mIvRightMsgFailed = view.findViewById(R.id.iv_right_msg_fail);

            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

       // Both time views are toggled together even though only one side is shown, so a recycled
       // row's time visibility always matches the current message.
       final MsgBean msgBean = getItem(position);
        // 判断消息是否有时间
        if (TextUtils.isEmpty(msgBean.getTime())){
            viewHolder.mTvLeftTime.setVisibility(View.GONE);
            viewHolder.mTvRightTime.setVisibility(View.GONE);
        }else {
            viewHolder.mTvLeftTime.setVisibility(View.VISIBLE);
            viewHolder.mTvRightTime.setVisibility(View.VISIBLE);
        }

        // 判断消息来自好友还是自己
        switch (msgBean.getTypeFrom()){
            // Case 0 shows the left layout and hides the right one, and case 1 does the reverse.
            // Any other getTypeFrom value leaves both layouts as the recycled row last had them.
            case 0:
                viewHolder.mLeftLayout.setVisibility(View.VISIBLE);
                viewHolder.mRightLayout.setVisibility(View.GONE);
                viewHolder.mTvLeftTime.setText(msgBean.getTime());

                // 判断消息类型
                switch (msgBean.getTypeMsg()){
                    // Types 2 and 3 share the text view. The image view is hidden explicitly
                    // because a recycled row may last have shown an image.
                    case 2:
                        viewHolder.mTvLeftContent.setVisibility(View.VISIBLE);
                        viewHolder.mIvLeftContent.setVisibility(View.GONE);
                        viewHolder.mTvLeftContent.setText(msgBean.getContent());

                        // 点击文本条目
                        viewHolder.mTvLeftContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the adapter position, which also indexes getItem.
                                mItemClickedListener.onItemContentClicked(position, 2);
                            }
                        });
                        break;

                    case 3:
                        viewHolder.mTvLeftContent.setVisibility(View.VISIBLE);
                        viewHolder.mIvLeftContent.setVisibility(View.GONE);
                        viewHolder.mTvLeftContent.setText(msgBean.getContent());
                        // 点击文本条目
                        viewHolder.mTvLeftContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mItemClickedListener.onItemContentClicked(position, 3);
                            }
                        });
                        break;

                    case 4:
                        viewHolder.mIvLeftContent.setVisibility(View.VISIBLE);
                        viewHolder.mTvLeftContent.setVisibility(View.GONE);
                        // Prefers the thumbnail URL and falls back to the full image URL only when
                        // the thumbnail is null or empty. Both loads are resized to 80×135 dp
                        // converted to pixels, cached on disk, and show default_error while
                        // loading and on failure.
                        if (!TextUtils.isEmpty(msgBean.getBmpContentThumbUrl())){
                            Glide.with(mCtx) // 加载缩略图
                                    .load(msgBean.getBmpContentThumbUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .override(Convert.dip2px(mCtx, 80), Convert.dip2px(mCtx, 135))
                                    .placeholder(R.mipmap.default_error) // 设置占位图
                                    .error(R.mipmap.default_error)
                                    .centerCrop()
                                    .crossFade()
                                    .into(viewHolder.mIvLeftContent);
                        }else {
                            Glide.with(mCtx) // 加载原始图片
                                    .load(msgBean.getBmpContentUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .override(Convert.dip2px(mCtx, 80), Convert.dip2px(mCtx, 135))
                                    .placeholder(R.mipmap.default_error) // 设置占位图
                                    .error(R.mipmap.default_error)
                                    .centerCrop()
                                    .crossFade()
                                    .into(viewHolder.mIvLeftContent);
                        }

                        // Converts the list position into an index among image messages. It counts
                        // type-4 items from 0 through position inclusive, then subtracts one. For
                        // types [2, 4, 3, 4] at position 3 the count is 2, so the listener gets 1.
                        // The scan runs on every bind and costs O(position). The count lives in a
                        // final one-element array so the anonymous listener can capture it.
                        final int[] currImgPos= {0};
                        for (int i = 0;i<= position;i++){
                           if (msgBeen.get(i).getTypeMsg() == 4){
                               ++currImgPos[0];
                           }
                        }
                        --currImgPos[0];
                        viewHolder.mIvLeftContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mItemClickedListener.onItemContentClicked(currImgPos[0], 4);
                            }
                        });
                        break;
                }
                break;

            case 1:
                viewHolder.mLeftLayout.setVisibility(View.GONE);
                viewHolder.mRightLayout.setVisibility(View.VISIBLE);
                viewHolder.mTvRightTime.setText(msgBean.getTime());

                // 判断消息类型
                switch (msgBean.getTypeMsg()){
                    case 2:
                        viewHolder.mTvRightContent.setVisibility(View.VISIBLE);
                        viewHolder.mIvRightContent.setVisibility(View.GONE);
                        viewHolder.mTvRightContent.setText(msgBean.getContent());
                        // “右边”的文本条目
                        viewHolder.mTvRightContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the adapter position, as the left text case does.
                                mItemClickedListener.onItemContentClicked(position, 2);
                            }
                        });
                        break;

                    case 3:
                        viewHolder.mTvRightContent.setVisibility(View.VISIBLE);
                        viewHolder.mIvRightContent.setVisibility(View.GONE);
                        viewHolder.mTvRightContent.setText(msgBean.getContent());

                        // “右边”的文本条目
                        viewHolder.mTvRightContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Unlike the left side, a right type-3 tap passes
                                // msgBean.getVoicePathOrUrl() through the String overload instead
                                // of a position.
                                mItemClickedListener.onItemContentClicked(msgBean.getVoicePathOrUrl(), 3);
                            }
                        });
                        break;

                    case 4:
                        viewHolder.mIvRightContent.setVisibility(View.VISIBLE);
                        viewHolder.mTvRightContent.setVisibility(View.GONE);
                        // Same thumbnail-first Glide load as the left side, drawn into the right
                        // image view.
                        if (!TextUtils.isEmpty(msgBean.getBmpContentThumbUrl())){
                            Glide.with(mCtx) // 加载缩略图
                                    .load(msgBean.getBmpContentThumbUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .override(Convert.dip2px(mCtx, 80), Convert.dip2px(mCtx, 135))
                                    .placeholder(R.mipmap.default_error) // 设置占位图
                                    .error(R.mipmap.default_error)
                                    .centerCrop()
                                    .crossFade()
                                    .into(viewHolder.mIvRightContent);
                        }else {
                            Glide.with(mCtx) // 加载原始图片
                                    .load(msgBean.getBmpContentUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .override(Convert.dip2px(mCtx, 80), Convert.dip2px(mCtx, 135))
                                    .placeholder(R.mipmap.default_error) // 设置占位图
                                    .error(R.mipmap.default_error)
                                    .centerCrop()
                                    .crossFade()
                                    .into(viewHolder.mIvRightContent);
                        }

                        // Same image-index computation as the left side. The count includes image
                        // messages from either side, so left and right images share one numbering.
                        final int[] currImgPos = {0};
                        for (int i = 0;i<= position;i++){
                            if (msgBeen.get(i).getTypeMsg() == 4){
                                ++currImgPos[0];
                            }
                        }
                        --currImgPos[0];
                        viewHolder.mIvRightContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mItemClickedListener.onItemContentClicked(currImgPos[0], 4);
                            }
                        });
                        break;
                }
                break;
        }

        return view;
    }

    /**
     * Caches the child views of item_online_aq_msg for one recycled row so getView can rebind it
     * without searching the view tree again.
     */
    static final class ViewHolder{
        private LinearLayout mLeftLayout;
        private TextView mTvLeftTime;
        private CircleTextImageView mCTILeftHead;
        private TextView mTvLeftContent;
        private ImageView mIvLeftContent;
        private ImageView mIvLeftMsgFailed;

        private LinearLayout mRightLayout;
        private TextView mTvRightTime;
        private CircleTextImageView mCTIRightHead;
        private TextView mTvRightContent;
        private ImageView mIvRightContent;
        private ImageView mIvRightMsgFailed;
    }

    /**
     * Callback for content taps, where msgCode is the message type code 2, 3 or 4. The int
     * overload receives a list position, or for code 4 an image index. The String overload
     * receives the value of getVoicePathOrUrl.
     */
    public interface IOnItemClickedListener{
        void onItemContentClicked(int pos,int msgCode);
        void onItemContentClicked(String path, int msgCode);
    }
}
