/*
 * Base for activities. onCreate inflates the layout from getLayoutId unless it is 0, then calls
 * initViews and then initData, so subclasses can find their views before loading data. Finally it
 * makes the status bar transparent, with dark icons drawn over the layout.
 */
package com.dorratia.qingli.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity 基类， 负责状态栏的适配
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 获取布局资源的 ID
     * @return 布局资源 ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 加载数据
     */
    protected abstract void initData();

    private void setTransparentStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LIGHT_STATUS_BAR
        // draws dark icons for a light background.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // setStatusBarColor only takes effect with this flag set and the translucent flag cleared,
        // which is why both are done first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutId();
        // A layout ID of 0 skips setContentView, and initViews then runs with no inflated layout.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        initViews();
        initData();
        setTransparentStatusBar();
    }

}
