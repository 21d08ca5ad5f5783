/*
 * Hosts the home and storage fragments in one container and switches between them with two bottom
 * tabs. initData adds both fragments at once with commitNow, so both exist before the first
 * showTab runs. showTab hides the other fragment and caps it at STARTED, lets the shown one reach
 * RESUMED, and marks the matching tab as selected. A static instance lets other screens reach the
 * live activity, and every activity result is forwarded to the home fragment.
 */
package com.dorratia.qingli;

import app.cleaner.HomeFragment;
import app.cleaner.StorageCleanFragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.dorratia.qingli.base.BaseActivity;
import com.laiba.oncome.R;

/**
 * Main screen: the home and storage fragments under two tabs at the bottom. Only the shown
 * fragment is resumed, so the storage fragment refreshes each time its tab is shown.
 */
public class MainActivity extends BaseActivity {

    /**
     * initViews sets this field, and onDestroy clears it only while it still points to this
     * activity, so an older activity's teardown never wipes a newer one.
     */
    private static MainActivity instance;

    private HomeFragment homeFragment;
    private StorageCleanFragment storageFragment;
    private View homeTab;
    private View storageTab;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        instance = this;
        homeTab = findViewById(R.id.tv_tab_home);
        storageTab = findViewById(R.id.tv_tab_storage);
        // The lambdas read the fragment fields when a tab is clicked, not when the listener is
        // set.
        homeTab.setOnClickListener(v -> showTab(homeFragment));
        storageTab.setOnClickListener(v -> showTab(storageFragment));
    }

    @Override
    protected void initData() {
        homeFragment = new HomeFragment();
        storageFragment = new StorageCleanFragment();
        // commitNow attaches both fragments synchronously, so the hide and show in showTab find
        // them already added.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, homeFragment)
                .add(R.id.fl_content, storageFragment)
                .commitNow();
        showTab(homeFragment);
    }

    private void showTab(Fragment shown) {
        // With only two tabs, the hidden fragment is whichever one was not passed in.
        Fragment hidden = shown == homeFragment ? storageFragment : homeFragment;
        // Capping the hidden fragment at STARTED means its onResume runs again only when its tab
        // is shown.
        getSupportFragmentManager().beginTransaction()
                .hide(hidden).setMaxLifecycle(hidden, Lifecycle.State.STARTED)
                .show(shown).setMaxLifecycle(shown, Lifecycle.State.RESUMED)
                .commit();
        homeTab.setSelected(shown == homeFragment);
        storageTab.setSelected(shown == storageFragment);
    }

    /**
     * Shows the storage tab, where the deep clean rows are.
     */
    public void startDeepClean() {
        showTab(storageFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the home fragment, whatever the request code.
        homeFragment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
