/*
 * Renders one salary record as a table. The title and detail rows come from the Bundle built by
 * SalaryActivity, and the person's name comes from the "UserPrefsFile" preferences. Each detail
 * becomes a two-cell TableRow inserted into tb_salary according to its type. Income and deduction
 * amounts are summed as BigDecimal for the totals and net amount shown below the table.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class SalaryDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_detail);

        Bundle bundle = getIntent().getExtras();

        //获取相关参数
        ArrayList<Map<String, Object>> details = (ArrayList<Map<String, Object>>) bundle.getSerializable("details");
        String salaryName = bundle.getString("salaryName");


        final TextView tv_teacherName = (TextView) findViewById(R.id.teacher_name);
        final TextView tv_salaryName = (TextView) findViewById(R.id.salary_name);
        final TableLayout tb_salary = (TableLayout) findViewById(R.id.tb_salary);
        final TextView tv_money_in = (TextView) findViewById(R.id.tv_money_in);
        final TextView tv_money_out = (TextView) findViewById(R.id.tv_money_out);
        final TextView tv_money_total = (TextView) findViewById(R.id.tv_money_total);

        tv_salaryName.setText(salaryName);

        SharedPreferences prefs = getSharedPreferences("UserPrefsFile", MODE_PRIVATE);
        // A missing name falls back to empty, leaving just the label.
        String name = prefs.getString("name", "");
        tv_teacherName.setText("姓名：" + name);

        BigDecimal tvMoneyIn = new BigDecimal(0);
        BigDecimal tvMoneyOut = new BigDecimal(0);
        // i counts income rows and j counts deduction rows. Together they fix each row's insertion
        // index.
        int i = 0;
        int j = 0;
        Drawable drawable = getResources().getDrawable(R.drawable.table_frame_gray);
        for (Map<String,Object> detail : details) {
            TableRow row = new TableRow(this);
            TextView tvName = new TextView(this);
            TextView tvMoney = new TextView(this);
            row.addView(tvName);
            row.addView(tvMoney);
            tvName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            tvName.setPadding(5, 5, 5, 5);
            // Each cell gets a new Drawable from the shared constant state, so cells do not share
            // one drawable instance.
            tvName.setBackground(drawable.getConstantState().newDrawable());
            tvName.setText(detail.get("name").toString());
            tvMoney.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            tvMoney.setPadding(5, 5, 5, 5);
            tvMoney.setBackground(drawable.getConstantState().newDrawable());
            // Parsing the value's text keeps exact decimals, so "1200.50" stays 1200.50 rather
            // than passing through a double.
            BigDecimal money = new BigDecimal(detail.get("money").toString());
            tvMoney.setText(String.valueOf(money));
            // Income rows go right after the header, deduction rows after the income block
            if ((int) detail.get("type") == 0) {
                // Rows whose type is neither 0 nor 1 are neither shown nor summed.
                i++;
                tb_salary.addView(row, i);
                tvMoneyIn = tvMoneyIn.add(money);
            } else if((int)detail.get("type")==1){
                // Index i+j+2 leaves the row at i+1, just after the income block, in place. With 2
                // income rows, deductions go to 4, 5, and so on. An income arriving later inserts
                // at i and pushes these down by one, which keeps the gap.
                tb_salary.addView(row, i + 1 + j + 1);
                tvMoneyOut = tvMoneyOut.add(money);
                j++;
            }
        }

        //统计金额
        tv_money_in.setText(String.valueOf(tvMoneyIn));
        tv_money_out.setText(String.valueOf(tvMoneyOut));
        // Net is income minus deductions. For example, 5000 in and 800 out shows 4200.
        tv_money_total.setText(String.valueOf(tvMoneyIn.subtract(tvMoneyOut)));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
