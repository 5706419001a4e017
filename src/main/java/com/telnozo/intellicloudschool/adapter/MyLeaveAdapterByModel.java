/*
 * Builds the same leave rows as the map-based list, but from PersonLeaveModel.RowsBean objects and
 * with a ViewHolder, so child lookups happen only when a row is inflated. The badge text comes
 * from converting the numeric exception code through EnumHelper.LeaveType. The title joins the
 * start and end dates with their half-day parts and the day count, and the apply time is shown
 * relative to today. A failure while reading the type code or parsing the apply time produces a
 * toast instead of stopping the bind.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.PersonLeaveModel;
import com.telnozo.intellicloudschool.others.EnumHelper;
import com.telnozo.intellicloudschool.utils.ColorUtils;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class MyLeaveAdapterByModel extends BaseAdapter {

    private Context mCtx;
    private List<PersonLeaveModel.RowsBean> mDataListByModel;

    public MyLeaveAdapterByModel(Context mCtx, List<PersonLeaveModel.RowsBean> dataListByModel) {
        this.mCtx = mCtx;
        this.mDataListByModel = dataListByModel;
    }

    @Override
    public int getCount() {
        return mDataListByModel.size();
    }

    @Override
    public PersonLeaveModel.RowsBean getItem(int i) {
        return mDataListByModel.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The item is fetched first, and the rest of the method reads only this bean.
        PersonLeaveModel.RowsBean leaveModel=getItem(i);
        ViewHolder holder;
        // Only a freshly inflated row runs findViewById. Recycled rows get their views back from
        // the tag set here.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mCtx).inflate(R.layout.item_leave,null);
            holder.typeCv=(CircleTextImageView) convertView.findViewById(R.id.img_leave_type);
            holder.titleTv= (TextView) convertView.findViewById(R.id.tv_leave_title);
            holder.detailTv= (TextView) convertView.findViewById(R.id.tv_leave_detail);
            holder.timeTv= (TextView) convertView.findViewById(R.id.tv_apply_time);
            holder.statusTv= (TextView) convertView.findViewById(R.id.tv_leave_status);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        try{
            // getException must hold a decimal integer. A non-numeric code throws
            // NumberFormatException, and that or any other exception from the enum lookup is
            // caught below. In that case the badge text and color are cleared on this bind.
            EnumHelper.LeaveType type=EnumHelper.LeaveType.valueOf(Integer.parseInt(leaveModel.getException()));
            holder.typeCv.setText(type.toString());
            holder.typeCv.setFillColor(ColorUtils.getInstance().getRandomColor());

        }catch (Exception e){
            e.printStackTrace();
            holder.typeCv.setText("");
            holder.typeCv.setFillColor(Color.TRANSPARENT);
            Toast.makeText(mCtx, "不存在的请假类型", Toast.LENGTH_SHORT).show();
        }

        // Strips the text up to and including the first '-', so a start date shaped like A-B-C
        // becomes B-C. A date with no '-' is kept whole, since indexOf gives -1 and substring then
        // starts at 0.
        String  STimeTv=leaveModel.getStart_date().substring(leaveModel.getStart_date().indexOf("-")+1);
        String  ETimeTv=leaveModel.getEnd_date().substring(leaveModel.getEnd_date().indexOf("-")+1);
        // On the same day, the half-day part is added only when start and end parts match. Across
        // days, 上午 to 下午 omits the parts, and any other pair writes both parts around 至.
        if(STimeTv.equals(ETimeTv)){
            if(leaveModel.getStart_day_part().equals(leaveModel.getEnd_day_part())){
                STimeTv+=leaveModel.getStart_day_part();
            }
        }else{
            if(leaveModel.getStart_day_part().equals("上午")&&leaveModel.getEnd_day_part().equals("下午")){
                STimeTv+="至"+ETimeTv;
            }else{
                STimeTv+=leaveModel.getStart_day_part()+"至"+ETimeTv+leaveModel.getEnd_day_part();
            }

        }

        // total_days is appended as (N天) through string concatenation, whatever its type.
        STimeTv=STimeTv+"("+leaveModel.getTotal_days()+"天)";
        holder.titleTv.setText(STimeTv);
        holder.detailTv.setText(leaveModel.getApply_reason());

        try{
            // The text is parsed with yyyy-MM-dd HH:mm, and its calendar date is compared with
            // today's and yesterday's to pick HH:mm, 昨天 or M月d日. A ParseException shows 日期格式错误 and leaves the time
            // text unchanged.
            Calendar calendar= Convert.str2Calendar(leaveModel.getApply_time(),"yyyy-MM-dd HH:mm");
            Calendar today=Calendar.getInstance();
            Calendar yesterday=Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH,-1);
            if(calendar.get(Calendar.YEAR)==today.get(Calendar.YEAR)&&calendar.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR)){
                holder.timeTv.setText(Convert.calendar2Str(calendar,"HH:mm"));
            }else if(calendar.get(Calendar.YEAR)==yesterday.get(Calendar.YEAR)&&calendar.get(Calendar.DAY_OF_YEAR)==yesterday.get(Calendar.DAY_OF_YEAR)){
                holder.timeTv.setText("昨天");
            }else{
                holder.timeTv.setText(Convert.calendar2Str(calendar,"M月d日"));
            }
        }catch (ParseException e){
            e.printStackTrace();
            Toast.makeText(mCtx, "日期格式错误", Toast.LENGTH_SHORT).show();
        }

        String s=leaveModel.getStatus();
        holder.statusTv.setText(s);

        return convertView;
    }

    /**
     * Caches the five child views of item_leave for reuse across recycled rows.
     */
    final static class ViewHolder{
        CircleTextImageView typeCv;
        TextView titleTv;
        TextView detailTv;
        TextView timeTv;
        TextView statusTv;
    }
}
