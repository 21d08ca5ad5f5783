/*
 * Runs the phone-cooling flow. A Lottie scan animation plays once, then it is hidden and a layout
 * listing apps from App's shared list is shown. The button starts AnimActivity with type 4 and
 * closes this screen. Playback starts in initViews, but the listener that swaps the views is
 * attached in initData.
 */
package com.dorratia.qingli.activity;

import app.cleaner.RunningAppAdapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorratia.qingli.App;
import com.dorratia.qingli.base.BaseActivity;
import com.laiba.oncome.R;

public class CoolActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RunningAppAdapter adapter;
    private LottieAnimationView animationView;
    private LinearLayout scanLayout;

    /**
     * The type extra is written here, but this class never reads it.
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, CoolActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cool;
    }

    @Override
    protected void initData() {
        // On end, the animation is hidden and scanLayout is shown. Both fields must already be set
        // by initViews when this fires.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(View.GONE);
                scanLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void initViews() {
        TextView toolbarTitle = findViewById(R.id.tv_back);
        toolbarTitle.setText("手机降温");
        toolbarTitle.setOnClickListener(v -> finish());
        animationView = findViewById(R.id.result_lottie_animation);
        // With looping off, the end event fires once, so the swap happens once.
        animationView.loop(false);
        animationView.playAnimation();
        scanLayout = findViewById(R.id.ll_scan_com);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter = new RunningAppAdapter(recyclerView));
        // The running-app list is the same shared list that the other screens count.
        adapter.setData(App.getAppList());

        findViewById(R.id.tv_speed).setOnClickListener(v -> {
            // Type 4 picks the cooling animation, and after it ends CleanResultActivity shows the
            // cooling text.
            AnimActivity.startActivity(CoolActivity.this, 4);
            finish();
        });
    }
}
