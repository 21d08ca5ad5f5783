package com.dorratia.qingli.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 获取布局资源的 ID
     * @return 布局资源 ID
     */
    protected abstract int getLayoutId();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses get the inflated view here, after it has been created.
        initViews(view);
    }

    /**
     * 初始化视图, 需要子类自己实现
     */
    protected abstract void initViews(View view);

    /**
     * Receives the activity results that the host activity hands on.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
