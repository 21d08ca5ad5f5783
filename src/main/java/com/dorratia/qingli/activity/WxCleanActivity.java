/*
 * Shows four WeChat cache sizes and their total as cleanable, and when the speed view is tapped,
 * starts AnimActivity and returns RESULT_OK to the caller. The sizes come from
 * RandomUtils.randomLong, with bounds chosen by a clean count kept in SpUtils under
 * "key_wx_cache_count". initData saves the formatted total as "key_wx_cache_size". The click
 * copies that total to "key_cache_size" and increments the count, so the next opening takes a
 * different branch. Callers start it through startActivity with a request code.
 */
package com.dorratia.qingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.dorratia.qingli.base.BaseActivity;
import com.dorratia.qingli.util.SizeFormatter;
import com.dorratia.qingli.util.RandomUtils;
import com.dorratia.qingli.util.SpUtils;
import com.laiba.oncome.R;

public class WxCleanActivity extends BaseActivity {

    private TextView cacheTitleView;

    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WxCleanActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_clear;
    }

    @Override
    protected void initData() {
        long cache1, cache2, cache3, cache5;
        // Count 0 and counts of 3 or more use the large bounds. Count 1 uses 100 for the first
        // value and 0 for the rest, and count 2 uses 1000 and 0.
        int clearCount = SpUtils.getInt("key_wx_cache_count");
        if (clearCount == 0) {
            cache1 = RandomUtils.randomLong(1000000);
            cache2 = RandomUtils.randomLong(100);
            cache3 = RandomUtils.randomLong(1000000);
            cache5 = RandomUtils.randomLong(100000);

        } else if (clearCount == 1) {
            cache1 = RandomUtils.randomLong(100);
            cache2 = RandomUtils.randomLong(0);
            cache3 = RandomUtils.randomLong(0);
            cache5 = RandomUtils.randomLong(0);
        } else if (clearCount == 2) {
            cache1 = RandomUtils.randomLong(1000);
            cache2 = RandomUtils.randomLong(0);
            cache3 = RandomUtils.randomLong(0);
            cache5 = RandomUtils.randomLong(0);
        } else {
            cache1 = RandomUtils.randomLong(1000000);
            cache2 = RandomUtils.randomLong(100);
            cache3 = RandomUtils.randomLong(1000000);
            cache5 = RandomUtils.randomLong(100000);
        }

        TextView cache1View = findViewById(R.id.tv_cache1);
        cache1View.setText(SizeFormatter.formatSize(cache1));

        TextView cache2View = findViewById(R.id.tv_cache2);
        cache2View.setText(SizeFormatter.formatSize(cache2));

        TextView cache3View = findViewById(R.id.tv_cache3);
        cache3View.setText(SizeFormatter.formatSize(cache3));

        TextView cache5View = findViewById(R.id.tv_cache5);
        cache5View.setText(SizeFormatter.formatSize(cache5));

        // The total is the plain sum of the four values, so the figure in the title always matches
        // the rows shown.
        long totalCache = cache1 + cache2 + cache3 + cache5;
        // cacheTitleView is assigned in initViews, which BaseActivity calls before initData, so it
        // is set here.
        cacheTitleView.setText(Html.fromHtml("<font color='#009852'>" + SizeFormatter.formatSize(totalCache) + "</font>可清理"));

        SpUtils.put("key_wx_cache_size", SizeFormatter.formatSize(totalCache));
    }

    @Override
    protected void initViews() {
        TextView titleView = findViewById(R.id.tv_back);
        titleView.setText("微信清理");
        titleView.setOnClickListener(v -> finish());

        cacheTitleView = findViewById(R.id.tv_wx_cache_title);
        TextView speedView = findViewById(R.id.tv_speed);
        speedView.setOnClickListener(v -> {
            AnimActivity.startActivity(WxCleanActivity.this, 1);
            // Copies the total that initData saved, so the next screen can read the cleaned size
            // under a shared key.
            SpUtils.put("key_cache_size", SpUtils.getString("key_wx_cache_size"));
            int clearCount = SpUtils.getInt("key_wx_cache_count");
            // The increment moves the next visit to the next branch of initData, for example from
            // 0 to the count-1 bounds.
            SpUtils.put("key_wx_cache_count", clearCount + 1);
            // The result goes to the request code the caller passed to startActivity.
            setResult(RESULT_OK);
            finish();
        });
    }
}
