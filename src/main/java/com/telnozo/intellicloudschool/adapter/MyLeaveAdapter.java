/*
 * Turns each leave record, held as a string-keyed map, into a row showing a type badge, a
 * date-range title with its day count, the reason, a relative apply time and the status. getView
 * looks up the child views on every call and reads fixed keys from the map. A missing type name or
 * an apply_time that fails to parse only shows a toast, while the other keys are read without a
 * guard.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.utils.ColorUtils;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MyLeaveAdapter extends BaseAdapter {
    private Context mCtx;
    private List<Map<String,Object>> mMapList;
    private int[] colors = new int[] { -11424683,-9737018,-11092592,-12076566,-1530053,-1675968,-2336441};
    private int colorCurrent;

    public MyLeaveAdapter(Context ctx, List<Map<String,Object>> mapList) {
        this.mCtx = ctx;
        this.mMapList = mapList;

    }

    @Override
    public int getCount() {
        return mMapList.size();
    }

    @Override
    public Object getItem(int i) {
        return mMapList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Log.i("adadad", "getView: "+i);
        // Rows are inflated only when no recycled view is given. The children are found again on
        // every call since no holder is kept.
        if (view == null) {
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_leave, null);
        }

        Map<String,Object> map=mMapList.get(i);
        CircleTextImageView typeCv= (CircleTextImageView) view.findViewById(R.id.img_leave_type);
        TextView titleTv= (TextView) view.findViewById(R.id.tv_leave_title);
        TextView detailTv= (TextView) view.findViewById(R.id.tv_leave_detail);
        TextView timeTv= (TextView) view.findViewById(R.id.tv_apply_time);
        TextView statusTv= (TextView) view.findViewById(R.id.tv_leave_status);

        // A missing exception_name makes toString throw, which is caught here so the row still
        // renders, with a 不存在的请假类型 toast.
        try{
            typeCv.setText(map.get("exception_name").toString());

            typeCv.setFillColor(ColorUtils.getInstance().getRandomColor());
        }catch (Exception e){
            e.printStackTrace();
            typeCv.setText("");
            Toast.makeText(mCtx, "不存在的请假类型", Toast.LENGTH_SHORT).show();
        }

        // Keeps everything after the first '-', dropping the leading year field, so a value shaped
        // like A-B-C becomes B-C.
        String STimeTv=map.get("start_date").toString().substring(map.get("start_date").toString().indexOf("-")+1);
        String ETimeTv=map.get("end_date").toString().substring(map.get("end_date").toString().indexOf("-")+1);
        // Title rules: on the same day, a matching half-day part is appended once, and differing
        // parts leave only the date. Across days, a 上午 start with a 下午 end shows just start至end.
        // Any other pair shows both parts, as start+part至end+part.
        if(STimeTv.equals(ETimeTv)){
            if(map.get("start_day_part").equals(map.get("end_day_part"))){
                STimeTv+=map.get("start_day_part").toString();
            }
        }else{
            if(map.get("start_day_part").equals("上午")&&map.get("end_day_part").equals("下午")){
                STimeTv+="至"+ETimeTv;
            }else{
                STimeTv+=map.get("start_day_part").toString()+"至"+ETimeTv+map.get("end_day_part").toString();
            }
        }

        // Appends the total_days value in parentheses, e.g. 3 becomes (3天).
        STimeTv=STimeTv+"("+map.get("total_days")+"天)";
        titleTv.setText(STimeTv);
        detailTv.setText(map.get("apply_reason").toString());

        try{
            // apply_time must match yyyy-MM-dd HH:mm. The label is HH:mm when it falls on
            // today, 昨天 when it falls on the day before, and M月d日 otherwise.
            Calendar calendar= Convert.str2Calendar(map.get("apply_time").toString(),"yyyy-MM-dd HH:mm");
            Calendar today=Calendar.getInstance();
            Calendar yesterday=Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR,-1);
            if(calendar.get(Calendar.YEAR)==today.get(Calendar.YEAR)&&calendar.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR)){
                timeTv.setText(Convert.calendar2Str(calendar,"HH:mm"));
            }else if(calendar.get(Calendar.YEAR)==yesterday.get(Calendar.YEAR)&&calendar.get(Calendar.DAY_OF_YEAR)==yesterday.get(Calendar.DAY_OF_YEAR)){
                timeTv.setText("昨天");
            }else{
                timeTv.setText(Convert.calendar2Str(calendar,"M月d日"));
            }
        }catch (ParseException e){
            e.printStackTrace();
            Toast.makeText(mCtx, "日期格式错误", Toast.LENGTH_SHORT).show();
        }

        statusTv.setText(map.get("status").toString());

        return view;
    }
}
