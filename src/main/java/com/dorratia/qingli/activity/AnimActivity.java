/*
 * Plays one of six bundled Lottie animations, chosen by the integer "type" extra, then opens
 * CleanResultActivity with the same type and closes itself. initData uses the animation view and
 * cache label that initViews looks up, so initViews must run first. The animation plays once, and
 * its end event is the only path onward.
 */
package com.dorratia.qingli.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorratia.qingli.base.BaseActivity;
import com.dorratia.qingli.util.SpUtils;
import com.laiba.oncome.R;

public class AnimActivity extends BaseActivity {

    private LottieAnimationView animationView;
    private TextView cacheSizeText;

    /**
     * Launches the screen. The type given here picks the animation, and it also picks the text on
     * the result screen shown afterwards. Only types 1 to 6 pick an animation.
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, AnimActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anim;
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0 and falls to default, so no animation file is set, but the
        // loop, play and listener steps below still run.
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                animationView.setAnimation("rubbish_scan/data.json");
                animationView.setImageAssetsFolder("rubbish_scan/images");
                // Only type 1 shows the cache label. Its text is the size string stored in
                // preferences under key_cache_size, shown as stored. Other types leave the label
                // as the layout declares it.
                cacheSizeText.setVisibility(View.VISIBLE);
                cacheSizeText.setText(SpUtils.getString("key_cache_size"));
                break;
            case 2:
                animationView.setAnimation("strong_clean/data.json");
                animationView.setImageAssetsFolder("strong_clean/images");
                break;
            case 3:
                animationView.setAnimation("clean_rubbish/data.json");
                animationView.setImageAssetsFolder("clean_rubbish/images");
                break;
            case 4:
                animationView.setAnimation("cooling/data.json");
                animationView.setImageAssetsFolder("cooling/images");
                break;
            case 5:
                animationView.setAnimation("clean_finish/data.json");
                animationView.setImageAssetsFolder("clean_finish/images");
                // Types 5 and 6 also recolour the window's root view so the background matches the
                // animation.
                animationView.getRootView().setBackgroundColor(getResources().getColor(R.color.C08_ST));
                break;
            case 6:
                animationView.setAnimation("anti_rub_net/data.json");
                animationView.setImageAssetsFolder("anti_rub_net/images");
                animationView.getRootView().setBackgroundColor(getResources().getColor(R.color.main_color));
                break;
            default:
                break;
        }
        // With looping off, the animation ends once, which is what triggers the move to the result
        // screen.
        animationView.loop(false);
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads the type again from the launching intent so the result screen matches this
                // animation. finish removes this screen from the back stack, so Back from the
                // result does not replay it.
                CleanResultActivity.startActivity(AnimActivity.this, getIntent().getIntExtra("type", 0));
                finish();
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
        animationView = findViewById(R.id.result_lottie_animation);
        // The cast requires the view's parent to be a RelativeLayout, or it throws
        // ClassCastException. The width is then forced to the screen width in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        animationView.setLayoutParams(layoutParams);
        cacheSizeText = findViewById(R.id.tv_cache);
    }
}
