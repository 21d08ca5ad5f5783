/*
 * Lists installed apps from the app-wide list that App holds, lets the user select some, and opens
 * the system uninstall screen for each selected app. When an uninstall screen returns,
 * onActivityResult rebuilds the shared list and refreshes both the adapter and the installed-count
 * summary from it.
 */
package com.dorratia.qingli.activity;

import app.cleaner.AppListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.qingli.App;
import com.dorratia.qingli.base.BaseActivity;
import com.dorratia.qingli.model.FileItem;
import com.laiba.oncome.R;

import java.util.List;

public class AppManagerActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView summaryText;
    private AppListAdapter appAdapter;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AppManagerActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_manager;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from uninstallPackage. Only RESULT_CANCELED triggers the reload.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // Clearing before loading makes the list reflect only the packages installed now. The
            // adapter and the summary both read App.getAppList, so they show the same count.
            App.clearAppList();
            App.loadAppList();
            appAdapter.setData(App.getAppList());
            summaryText.setText(Html.fromHtml("已安装<font color='#009852'>" + App.getAppList().size() + "款</font>APP"));
        }

    }


    @Override
    protected void initViews() {
        TextView toolbarTitle = findViewById(R.id.tv_back);
        toolbarTitle.setText("软件管理");
        toolbarTitle.setOnClickListener(v -> finish());
        summaryText = findViewById(R.id.tv_speed_lable);
        // The count is read once, when the screen is built. After that it changes only through the
        // reload in onActivityResult.
        summaryText.setText(Html.fromHtml("已安装<font color='#009852'>" + App.getAppList().size() + "款</font>APP"));
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is kept in a field because the uninstall button reads its selection and
        // onActivityResult pushes fresh data into it.
        recyclerView.setAdapter(appAdapter = new AppListAdapter(recyclerView));
        appAdapter.setData(App.getAppList());

        findViewById(R.id.tv_speed).setOnClickListener(v -> {
            List<FileItem> list = appAdapter.getSelectedItems();
            // A null or empty selection does nothing, so no uninstall screen opens.
            if (list == null || list.size() == 0) {
                return;
            }
            // Each selected item starts its own ACTION_DELETE, all with request code 1. Every
            // result that comes back is checked separately, and a reload runs whenever one is
            // RESULT_CANCELED.
            for (FileItem app : list) {
                uninstallPackage(app.name);
            }
        });
    }

    private void uninstallPackage(String packageName) {
        // The selected item's name is used as the package name. The "package:" URI is how
        // ACTION_DELETE is told which package to remove.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivityForResult(uninstallIntent, 1);
    }

}
