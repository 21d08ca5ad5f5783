/*
 * Shows the single image whose path arrives in the "path" extra, loaded into the layout's
 * ImageView with Glide.
 */
package com.dorratia.qingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorratia.qingli.base.BaseActivity;
import com.laiba.oncome.R;

public class ImageViewActivity extends BaseActivity {

    public static void startActivity(Activity activity,String path) {
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putExtra("path",path);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iamge_view;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        ImageView imageView = findViewById(R.id.iv);
        // Glide.with(this) ties the load to this activity's lifecycle, so the request is dropped
        // when the activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("path")).into(imageView);
    }
}
