/*
 * Shows a completion screen whose title, subtitle and description are chosen by the "type" extra.
 * Four shortcut rows lead to other features, and every click also closes this screen.
 */
package com.dorratia.qingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dorratia.qingli.App;
import com.dorratia.qingli.MainActivity;
import com.dorratia.qingli.base.BaseActivity;
import com.dorratia.qingli.util.SpUtils;
import com.laiba.oncome.R;

public class CleanResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView subtitleText;
    private TextView descText;

    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, CleanResultActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_reuslt;
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0 and matches no case, as does any value above 7. The three
        // views then keep the text the layout gives them.
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
            case 3:
                titleText.setText("清理完成");
                // This is the same preference value that AnimActivity type 1 shows. It is inserted
                // unchanged inside the coloured font tag.
                String cacheSize = SpUtils.getString("key_cache_size");
                subtitleText.setText(Html.fromHtml("<font color='#e5a722'>" + cacheSize + "</font>已清理"));
                descText.setText("每天清理两次，释放手机空间");
                break;
            case 2:
                titleText.setText("强力加速");
                // The number shown is the size of the shared app list at this moment.
                subtitleText.setText(Html.fromHtml("已加速<font color='#e5a722'>" + App.getAppList().size() + "款</font>应用"));
                descText.setText("手机快如飞");
                break;
            case 4:
                titleText.setText("手机降温");
                subtitleText.setText(Html.fromHtml("刚刚<font color='#e5a722'>优化完成</font>"));
                descText.setText("降温等待60s效果更佳");
                break;
            case 5:
                titleText.setText("网络优化");
                subtitleText.setText("加速完成");
                // The figures for types 5 to 7 are literals written in the code, not values
                // measured at run time.
                descText.setText(Html.fromHtml("当前网速<font color='#e5a722'>3.5MB/S</font>，提升<font color='#e5a722'>27%</font>"));
                break;
            case 6:
                titleText.setText("防蹭网");
                subtitleText.setText("当前链接设备：" + 7);
                descText.setText("");
                break;
            case 7:
                titleText.setText("网络测速");
                subtitleText.setText("6.98MB/S");
                descText.setText("相当于100MB宽带");
                break;
        }
    }


    @Override
    protected void initViews() {
        // The same view is both the title and the back control, so tapping the title closes the
        // screen.
        titleText = findViewById(R.id.tv_back);
        titleText.setOnClickListener(v -> finish());
        subtitleText = findViewById(R.id.tv_speed_title);
        descText = findViewById(R.id.tv_speed_lable);
        findViewById(R.id.ll_deep_clear).setOnClickListener(this);
        findViewById(R.id.ll_wifi).setOnClickListener(this);
        findViewById(R.id.ll_cool).setOnClickListener(this);
        findViewById(R.id.ll_speed).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_deep_clear:
                // This depends on MainActivity.getInstance() returning a live instance; if it
                // returns null, this line throws a NullPointerException.
                MainActivity.getInstance().startDeepClean();
                break;
            case R.id.ll_wifi:
                AnimActivity.startActivity(this, 6);
                break;
            case R.id.ll_cool:
                // Cooling goes through CoolActivity, which later runs AnimActivity with type 4 and
                // so comes back here with the cooling text.
                CoolActivity.startActivity(this, 4);
                break;
            case R.id.ll_speed:
                AnimActivity.startActivity(this, 2);
                break;
        }
        // finish runs after every click, including clicks on any id that matches no case.
        finish();
    }
}
