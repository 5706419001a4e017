/*
 * ListView adapter for class activity rows. Each row shows title, outline and publish time, plus a
 * cover image cached under the app's files directory at the server-relative "surface" path. Paths
 * that resolve outside that directory are not loaded. A cached file is decoded from disk. A
 * missing file is first created empty, then filled from the network, and deleted again on any
 * failure so a later bind retries. The image view's tag holds the path it is bound to, so a
 * response arriving after the row was recycled does not overwrite another item's image.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.activity.ClassActiveActivity;
import com.telnozo.intellicloudschool.model.ClassActiveModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.BitmapUtils;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Request;

public class ClassActiveAdapter extends BaseAdapter {
    private static final String TAG = "ClassActiveAdapter";
    private List<ClassActiveModel.RowsBean> mRowsBeanList;
    private Context mContext;
    /**
     * The activity passed to Convert.hanldHttpCode when the server answers 403 or 303.
     */
    private ClassActiveActivity mAc;

    public ClassActiveAdapter(Context context, List<ClassActiveModel.RowsBean> rowsBeanList, ClassActiveActivity ac) {
        mContext = context;
        mAc = ac;
        mRowsBeanList = rowsBeanList;
    }

    @Override
    public int getCount() {
        return mRowsBeanList.size();
    }

    @Override
    public ClassActiveModel.RowsBean getItem(int position) {
        return mRowsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        final ClassActiveModel.RowsBean rowsBean = mRowsBeanList.get(position);
        if (convertView == null) {//没有可复用的view
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_notice, null);
            holder.cilType = (CircleTextImageView) view.findViewById(R.id.TextImageView);
            holder.tvTitle = (TextView) view.findViewById(R.id.title);
            holder.telText = (TextView) view.findViewById(R.id.telTextView);
            holder.tvtime = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.tvTitle.setText(rowsBean.getTitle());
        holder.telText.setText(rowsBean.getOutline());
        holder.tvtime.setText(rowsBean.getPub_time());
        final CircleTextImageView cilBmp = holder.cilType;
        // a recycled row keeps the image of the row it showed before
        cilBmp.setImageDrawable(null);
        String surface = rowsBean.getSurface();

        // surface is appended to the files directory with no separator added, so it must begin
        // with one, e.g. "/img/a.png" gives ".../files/img/a.png".
        final String filePath = mContext.getFilesDir().getAbsolutePath() + surface;
        // The tag records the path this view now expects; the async callback compares against it
        // before changing the view.
        cilBmp.setTag(filePath);

        final File file = new File(filePath);
        // Rejects paths that escape the files directory, such as a surface containing "/../", and
        // paths with no separator after it; such rows show "未加载" and start no request.
        if (!isInsideDir(mContext.getFilesDir(), file)) {
            cilBmp.setText("未加载");
            return view;
        }
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();//创建所有该有的文件夹
        }
        if(!file.exists()) {
            try {
                // The empty file marks the download as started, so a later bind for the same path
                // takes the disk branch instead of sending another request.
                file.createNewFile();//如果没有文件，创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }

            //获取图标
            RemoteApi.uncaughtNet("http://campus.example" + surface, new OkHttpClientManager.BytesResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // Removing the marker file lets the next bind try the download again.
                    file.delete();
                }

                @Override
                public void onResponse(int code, byte[] bytes) {

                    if(code == 200) {
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(bytes);
                            } finally {
                                fos.close();
                            }
                            Log.i(TAG, "onResponse: from net");
                            // If the row was recycled to another item while the request ran, the
                            // file is still saved but this view is left alone.
                            if (filePath.equals(cilBmp.getTag())) {
                                cilBmp.setText("");
                                cilBmp.setImageBitmap(BitmapUtils.getSmallBitmap(filePath));
                            }

                        } catch (IOException e) {
                            file.delete();
                            e.printStackTrace();
                        }
                    } else {
                        // 403 and 303 show a session-expired toast and are passed to
                        // Convert.hanldHttpCode with the activity; 404 only resets the row; any
                        // other code also shows a URL-error toast. Each branch deletes the file
                        // first.
                        if(code == 403 || code == 303) {
                            file.delete();
                            if (filePath.equals(cilBmp.getTag())) {
                                cilBmp.setText("未加载");
                            }
                            Convert.ToastUtil("登录信息已过期，请重登录",mContext);
                            Convert.hanldHttpCode(code,mContext,mAc);
                        } else if(code == 404) {
                            file.delete();
                            Log.i(TAG, "onResponse: from net no");
                            if (filePath.equals(cilBmp.getTag())) {
                                cilBmp.setText("未加载");
                            }
                        } else {
                            file.delete();
                            if (filePath.equals(cilBmp.getTag())) {
                                cilBmp.setText("未加载");
                            }
                            Convert.ToastUtil("url错误",mContext);
                        }
                    }
                }
            });

        } else {
            Log.i(TAG, "getView: from disk");
            Bitmap bmp = BitmapUtils.getSmallBitmap(filePath);
            cilBmp.setText("");
            cilBmp.setImageBitmap(bmp);
        }

        return view;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The separator
     * suffix keeps a sibling like ".../files2/x" from matching ".../files". Any IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    static final class ViewHolder {
        CircleTextImageView cilType;
        TextView tvTitle, telText, tvtime;
    }
}
