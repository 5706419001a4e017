/*
 * Binds a list of MsgModel rows to a ListView. Every row shares one icon chosen by the type passed
 * in, and each row has a delete checkbox whose checked state and visibility come from two maps
 * keyed by position. The constructor fills those maps for every index, and getView reads them.
 * getView also wires long-click, click and checkbox-change events on each row to an IForMore
 * listener. setIForMoreListener has to be called before rows can be clicked or checked, because
 * those two handlers call the listener directly and only the long-click handler checks it for
 * null.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.MsgModel;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.HashMap;
import java.util.List;

public class MsgAdapter extends BaseAdapter {
    private Context mCtx;
    private List<MsgModel> models;
    private int type;
    private TextView txtCount;
    private boolean isMulChoice;
    private IForMore iForMore;
    //j记录checkbox按下和未按下的状态
    private HashMap<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();
    /**
     * Maps each position to View.VISIBLE or View.INVISIBLE for its checkbox. It is public, and
     * getView applies whatever value is stored for the position on every bind.
     */
    public HashMap<Integer, Integer> visiblecheck;

    /**
     * isMulChoice only decides the starting visibility: true makes every checkbox VISIBLE and
     * false makes every one INVISIBLE, while in both cases every row starts unchecked. Both maps
     * cover indices 0 to models.size()-1 as the list stands now, e.g. three models give keys 0, 1
     * and 2.
     */
    public MsgAdapter(Context context, List<MsgModel> models, int type,TextView textView,boolean isMulChoice) {
        mCtx = context;
        this.models = models;
        this.type = type;
        this.txtCount=textView;
        this.isMulChoice=isMulChoice;
        visiblecheck = new HashMap<Integer, Integer>();
        if (isMulChoice) {
            for (int i = 0; i < models.size(); i++) {
                isCheckedMap.put(i, false);
                visiblecheck.put(i, View.VISIBLE);
            }
        } else {
            for (int i = 0; i < models.size(); i++) {
                isCheckedMap.put(i, false);
                visiblecheck.put(i, View.INVISIBLE);
            }
        }
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public MsgModel getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id refers to the same item only while the list
        // order is unchanged.
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHoler holer;
        // A null view means no recycled row is available, so the layout is inflated and its
        // children are looked up once and stored in the tag. Recycled rows reuse that holder.
        if (view == null) {
            holer= new ViewHoler();
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_msg_detail, null);
            holer.iv=(ImageView) view.findViewById(R.id.iv);
            holer.tvTime=(TextView) view.findViewById(R.id.tv_time);
            holer.tvTitle=(TextView) view.findViewById(R.id.tv_title);
            holer.tvContent =(TextView) view.findViewById(R.id.tv_content);
            holer. tvFormore = (TextView) view.findViewById(R.id.tv_for_more);
            holer.lLData =(LinearLayout) view.findViewById(R.id.liner_title_and_content);
            holer.cbDelete = (CheckBox) view.findViewById(R.id.cb_delete);
            holer.rlDelete= (RelativeLayout) view.findViewById(R.id.relative_data);
            view.setTag(holer);
        } else {
            holer=(ViewHoler) view.getTag();
        }
        // Every row gets the same icon because type is fixed for the adapter, but it is reapplied
        // on each bind.
        initImg(type,holer.iv);
        holer.tvTime.setText(getItem(position).getTime());
        holer.tvTitle.setText(getItem(position).getTitle());
        holer.tvContent.setText(getItem(position).getContent());
        // Checked state and visibility are set on every bind because a recycled row still shows
        // whatever the previous position left on it.
        holer.cbDelete.setOnCheckedChangeListener(null);
        holer.cbDelete.setChecked(isCheckedMap.get(position));
        holer.cbDelete.setVisibility(visiblecheck.get(position));

        // Listeners are replaced on each bind so the anonymous classes capture the current
        // position rather than the one the recycled view was first made for.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (iForMore != null) {
                    iForMore.onLongClick(position);
                } else {
                    Convert.ToastUtil("iForMore is null", mCtx);
                }
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire for it.
                return true;
            }
        });
        // A final copy of the holder lets the anonymous listener capture it.
        final ViewHoler finalViewHoler = holer;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the row's own checkbox to the listener so it can read or toggle it.
                iForMore.onClickForMore(position, finalViewHoler.cbDelete);
            }
        });
        holer.cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isCheckedMap.put(position, b);
                iForMore.onCheckChange(position, b);
            }
        });
        return view;
    }

    /**
     * Maps type 1 to 5 to a drawable. Any other value leaves the ImageView's current image in
     * place.
     */
    private void initImg(int type, ImageView iv) {
        switch (type){
            case 1:
                iv.setImageResource(R.drawable.ic_xiaoneitz);
                break;
            case 2:
                iv.setImageResource(R.drawable.ic_qingjia);
                break;
            case 3:
                iv.setImageResource(R.drawable.ic_renwu);
                break;
            case 4:
                iv.setImageResource(R.drawable.ic_tiaoke);
                break;
            case 5:
                iv.setImageResource(R.drawable.ic_baoxiu);
                break;
        }
    }

    public void setIForMoreListener(IForMore iForMore) {
        this.iForMore = iForMore;
    }

    /**
     * Callbacks for row events, where every pos is the adapter position the row was bound to.
     */
    public interface IForMore {
        void onLongClick(int pos);

        void onClickForMore(int pos, CheckBox cb);

        void onCheckChange(int pos, boolean b);
    }
    /**
     * Holds a row's child views so findViewById runs only when a row is inflated.
     */
    final static class ViewHoler{
        ImageView iv;
        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        TextView tvFormore;
        LinearLayout lLData;
        CheckBox cbDelete;
        RelativeLayout rlDelete;
    }
}
