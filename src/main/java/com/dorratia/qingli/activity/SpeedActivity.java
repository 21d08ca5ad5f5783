/*
 * Lists the apps in App's shared list as resident background apps, with their count in the
 * subtitle. The button plays AnimActivity with type 2 and closes this screen, which leads to
 * CleanResultActivity showing the same count.
 */
package com.dorratia.qingli.activity;

import app.cleaner.SpeedAppAdapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.qingli.App;
import com.dorratia.qingli.base.BaseActivity;
import com.laiba.oncome.R;

public class SpeedActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SpeedAppAdapter adapter;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SpeedActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speed;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        TextView toolbarTitle = findViewById(R.id.tv_back);
        toolbarTitle.setText("强力加速");
        toolbarTitle.setOnClickListener(v -> finish());
        TextView subtitle = findViewById(R.id.tv_speed_lable);
        // The count is the size of the shared app list. CleanResultActivity type 2 later shows the
        // same figure.
        subtitle.setText(Html.fromHtml("<font color='#db8100'>"+App.getAppList().size()+"款</font>常驻后台软件"));
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter = new SpeedAppAdapter(recyclerView));
        adapter.setData(App.getAppList());


        findViewById(R.id.tv_speed).setOnClickListener(v ->{
            // finish keeps this screen off the back stack, so Back from the result screen skips
            // it.
            AnimActivity.startActivity(this, 2);
            finish();
        });
    }
}
