/*
 * Lists the files of one category, queried through SizeFormatter on the main thread, and deletes
 * the selected files after the user confirms. The adapter reports each selection change to
 * onSelectionChanged, which stores it and relabels the delete button with the total size. Deleting
 * removes each file, sends a media-scan broadcast for its path, and after 500 ms reloads the list
 * and shows whether everything succeeded.
 */
package com.dorratia.qingli.activity;

import app.cleaner.FileListAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.qingli.App;
import com.dorratia.qingli.base.BaseActivity;
import com.dorratia.qingli.base.MaterialListener;
import com.dorratia.qingli.model.Material;
import com.dorratia.qingli.util.SizeFormatter;
import com.dorratia.qingli.util.ToastUtils;
import com.laiba.oncome.R;

import java.io.File;
import java.util.List;

/**
 * Lists one file category picked by the "type" extra. Deletes whatever the adapter last reported
 * as selected through onSelectionChanged.
 */
public class FileListActivity extends BaseActivity implements MaterialListener {

    private RecyclerView recyclerView;
    private TextView deleteButton;
    private FileListAdapter adapter;
    /**
     * Set only by onSelectionChanged. This is the set the delete button acts on.
     */
    private List<Material> materials;
    /**
     * Read once in initViews, before the first loadFiles call. Every reload switches on this
     * value.
     */
    private int fileType;
    private TextView titleText;

    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, FileListActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    protected void initData() {
        deleteButton.setOnClickListener(v -> {
            // With nothing selected, the delete button does nothing and no dialog opens.
            if (materials == null || materials.size() == 0) {
                return;
            }
            new AlertDialog.Builder(FileListActivity.this)
                    .setTitle("确认删除？")
                    .setMessage("删除后，将无法恢复")
                    .setPositiveButton("删除", (dialogInterface, i) -> {
                        // Starts true and is ANDed with each delete result, so one failure makes
                        // the whole message a failure. For example, results true, false, true give
                        // false, even though two files went.
                        boolean deleted = true;
                        for (Material material : materials) {
                            File file = new File(material.getFilePath());
                            deleted &= file.delete();
                            // The scan broadcast is sent for every path, whether or not its delete
                            // succeeded, so the media store can update its entry for that path.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            App.getContext().sendBroadcast(intent);
                        }
                        String message = deleted ? "删除成功" : "删除失败";
                        // Waits 500 ms, posted through titleText, then reloads the list and shows
                        // the message captured above. The button label is reset here directly
                        // rather than through onSelectionChanged.
                        titleText.postDelayed(() -> {
                            loadFiles();
                            ToastUtils.show(message);
                            deleteButton.setText("删除");
                        }, 500);
                    })
                    .setNegativeButton("取消", null)
                    .show();
        });
    }

    @Override
    protected void initViews() {
        titleText = findViewById(R.id.tv_back);
        // This must be read before the loadFiles call at the end of this method, which switches on
        // it. A missing extra gives 0, which matches no category.
        fileType = getIntent().getIntExtra("type", 0);
        titleText.setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter = new FileListAdapter(recyclerView));
        // Registering this activity as the listener is what fills materials and updates the button
        // label.
        adapter.setSelectionListener(this);
        // The position indexes the adapter's current data, so it stays valid only while that list
        // matches what is on screen.
        adapter.setOnItemClickListener((position, data) -> SizeFormatter.openFile(FileListActivity.this, adapter.getData().get(position).getFilePath()));

        deleteButton = findViewById(R.id.tv_speed);
        // The first load runs during initViews, before initData attaches the delete handler.
        loadFiles();
    }

    /**
     * Type 1 queries documents, 5 the repeated ones among them, 2 APKs and 3 large files. Type 4
     * sets only the title, so files stays null.
     */
    public void loadFiles() {
        List<Material> files = null;
        switch (fileType) {
            case 1:
                titleText.setText("文档管理");
                files = SizeFormatter.getDocumentFiles(this);
                break;
            case 2:
                titleText.setText("安装包");
                files = SizeFormatter.getApkFiles(this);
                break;
            case 3:
                titleText.setText("大文件");
                files = SizeFormatter.getLargeFiles(this);
                break;
            case 4:
                titleText.setText("残留应用");
                break;
            case 5:
                titleText.setText("重复文件");
                // Repeats are found in a fresh document query made here, not in a list the screen
                // already holds.
                files = SizeFormatter.getRepeatFiles(SizeFormatter.getDocumentFiles(this));
                break;
        }
        // The empty view is only ever shown here, never hidden again, so it stays visible after a
        // reload that finds files.
        if (files == null || files.size() == 0) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }
        // A null list is passed on as is when the category has no query or finds nothing.
        adapter.setData(files);
    }

    @Override
    public void onSelectionChanged(List<Material> list) {
        materials = list;
        if (list == null || list.size() <= 0) {
            deleteButton.setText("删除");
        } else {
            // Sizes are summed as a long. For example, 1,500,000 and 2,500,000 bytes give
            // 4,000,000, which is then passed to formatSize for the label.
            long size = 0;
            for (Material material : list) {
                size += material.getSize();
            }
            deleteButton.setText("删除（" + SizeFormatter.formatSize(size) + "）");
        }
    }

}
