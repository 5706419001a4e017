/*
 * Lists OnlineListModel entries as rows with an avatar, a name, a class name, the newest message,
 * a time and a message-count badge. Each time a row is bound, the avatar is requested through
 * RemoteApi.getRemoteImage, and the callback writes into the holder captured at bind time. An
 * empty URL, an error or a non-200 reply shows the ic_boy drawable instead. Text fields are set on
 * every bind, and the count badge is shown only for a nonzero count.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.OnlineListModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.BitmapUtils;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

import okhttp3.Request;

public class OnlineAqAdapter extends BaseAdapter {


    private Context mCtx;
    private List<OnlineListModel> mDataList;


    public OnlineAqAdapter(Context ctx, List<OnlineListModel> dataList) {
        this.mCtx = ctx;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public OnlineListModel getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final  int i, View convertView, ViewGroup parent) {
        OnlineListModel onlineModel=getItem(i);
        ViewHolder holder;
        // Only a newly inflated row looks up its children. Recycled rows recover the holder from
        // the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mCtx).inflate(R.layout.item_onlie_msg,null);
            holder.ctiHeaderIcon = (CircleTextImageView) convertView.findViewById(R.id.cti_header_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.tvMsgNewest = (TextView) convertView.findViewById(R.id.tv_msg_newest);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvMsgCount = (TextView) convertView.findViewById(R.id.tv_msg_count);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        // The anonymous callback needs a final reference to the holder.
        final ViewHolder finalViewHolder = holder;
        final String imgUrl=onlineModel.getImgUrl();
        holder.ctiHeaderIcon.setTag(imgUrl);

        // load the avatar bitmap, falling back to the default icon
        if(TextUtils.isEmpty(imgUrl)){
            // TextUtils.isEmpty covers both null and an empty string, so no request is made for
            // either.
            holder.ctiHeaderIcon.setImageResource(R.drawable.ic_boy);
        }else{
            // Each bind issues a new request. The default icon is shown until the callback sets
            // the avatar.
            holder.ctiHeaderIcon.setImageResource(R.drawable.ic_boy);
            RemoteApi.getRemoteImage(imgUrl, new OkHttpClientManager.BytesResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    if(!imgUrl.equals(finalViewHolder.ctiHeaderIcon.getTag())) return;
                    finalViewHolder.ctiHeaderIcon.setImageResource(R.drawable.ic_boy);
                }

                @Override
                public void onResponse(int resCode, byte[] response) {
                    if(!imgUrl.equals(finalViewHolder.ctiHeaderIcon.getTag())) return;
                    // Only status 200 is decoded, with BitmapUtils.getSmallBitmapByByte turning
                    // the bytes into the bitmap shown. Any other code falls back to ic_boy.
                    if(resCode==200){
                        Bitmap bitmap= BitmapUtils.getSmallBitmapByByte(response);
                        finalViewHolder.ctiHeaderIcon.setImageBitmap(bitmap);
                    }else{
                        finalViewHolder.ctiHeaderIcon.setImageResource(R.drawable.ic_boy);
                    }
                }
            });
        }

        holder.tvName.setText(onlineModel.getName());
        holder.tvClassName.setText(onlineModel.getClassName());
        holder.tvMsgNewest.setText(onlineModel.getMsgNewest());
        holder.tvTime.setText(onlineModel.getMsgTime());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // row's badge. INVISIBLE keeps the badge's space in the layout, so the row does not shift.
        if(onlineModel.getMsgCount()== 0){
            holder.tvMsgCount.setVisibility(View.INVISIBLE);
        }else{
            holder.tvMsgCount.setVisibility(View.VISIBLE);
            // Concatenating with an empty string makes the count a CharSequence, since setText
            // with a bare int would be read as a string resource id.
            holder.tvMsgCount.setText(""+onlineModel.getMsgCount());
        }


        return convertView;
    }

    /**
     * Holds the six child views of item_onlie_msg so they are looked up only when a row is
     * inflated.
     */
    static final class ViewHolder{
        private CircleTextImageView ctiHeaderIcon;
        private TextView tvName;
        private TextView tvClassName;
        private TextView tvMsgNewest;
        private TextView tvTime;
        private TextView tvMsgCount;
    }

}
