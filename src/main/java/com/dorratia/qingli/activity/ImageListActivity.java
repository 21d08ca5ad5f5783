/*
 * Grid version of the file list, for images (type 1) or videos (type 2). It uses the same flow:
 * the adapter reports the selection, the user confirms, each file is deleted and rescanned, and
 * the grid reloads after 500 ms. The delete button acts on whatever the adapter last reported
 * through onSelectionChanged.
 */
package com.dorratia.qingli.activity;

import app.cleaner.ImageGridAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorratia.qingli.App;
import com.dorratia.qingli.base.BaseActivity;
import com.dorratia.qingli.base.MaterialListener;
import com.dorratia.qingli.model.Material;
import com.dorratia.qingli.util.SizeFormatter;
import com.dorratia.qingli.util.ToastUtils;
import com.laiba.oncome.R;

import java.io.File;
import java.util.List;

public class ImageListActivity extends BaseActivity implements MaterialListener {

    private GridView gridView;
    private TextView deleteButton;
    private ImageGridAdapter adapter;
    /**
     * Holds the selection last reported by the adapter. The delete handler deletes exactly this
     * list.
     */
    private List<Material> materials;
    private int fileType;
    private TextView titleText;

    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, ImageListActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_list;
    }

    @Override
    protected void initData() {
        deleteButton.setOnClickListener(v -> {
            // With nothing selected, tapping delete opens no dialog.
            if (materials == null || materials.size() == 0) {
                return;
            }
            new AlertDialog.Builder(ImageListActivity.this)
                    .setTitle("确认删除？")
                    .setMessage("删除后，将无法恢复")
                    .setPositiveButton("删除", (dialogInterface, i) -> {
                        // ANDed with each delete result, so a single failed file makes the message
                        // a failure even when the others were removed.
                        boolean deleted = true;
                        for (Material material : materials) {
                            File file = new File(material.getFilePath());
                            deleted &= file.delete();
                            // Sent for every path, whether or not its delete succeeded.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            App.getContext().sendBroadcast(intent);
                        }
                        String message = deleted ? "删除成功" : "删除失败";
                        // After 500 ms the grid reloads and the captured message is shown. The
                        // label is reset directly.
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
        fileType = getIntent().getIntExtra("type", 0);
        titleText.setOnClickListener(v -> finish());

        // In this layout the view with this id is a GridView. The inferred cast fails if the
        // layout holds another type.
        gridView = findViewById(R.id.recyclerView);
        gridView.setAdapter(adapter = new ImageGridAdapter(this));
        // i indexes adapter.getData(), the list from the latest loadFiles.
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            SizeFormatter.openFile(this, adapter.getData().get(i).getFilePath());
        });

        deleteButton = findViewById(R.id.tv_speed);
        loadFiles();
    }

    public void loadFiles() {
        List<Material> files = null;
        switch (fileType) {
            case 1:
                titleText.setText("图片");
                files = SizeFormatter.getImageFiles(this);
                break;
            case 2:
                titleText.setText("视频");
                files = SizeFormatter.getVideoFiles(this);
                break;
        }
        // The adapter is re-initialised with this activity and the type on every load, before the
        // new data arrives. Any type other than 1 or 2 leaves files null.
        adapter.init(this, fileType);
        if (files == null || files.size() == 0) {
            // Once shown, the empty view is never hidden again by this class.
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }
        adapter.setData(files);
    }

    @Override
    public void onSelectionChanged(List<Material> list) {
        materials = list;
        if (list == null || list.size() <= 0) {
            deleteButton.setText("删除");
        } else {
            // The total is summed as a long before formatSize turns it into the label text.
            long size = 0;
            for (Material material : list) {
                size += material.getSize();
            }
            deleteButton.setText("删除（" + SizeFormatter.formatSize(size) + "）");
        }
    }

}
