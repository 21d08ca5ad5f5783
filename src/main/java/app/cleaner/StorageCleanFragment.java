/*
 * Shows a storage summary screen. Free space is set once when the views are bound, and totals for
 * images, videos, documents, APK files, large files and repeated files are recomputed on every
 * resume. Each category list comes from SizeFormatter, the Material sizes in it are summed, and
 * the formatted total goes into the matching TextView. Rows are click targets that open
 * ImageListActivity or FileListActivity, with an integer choosing which list to show. initViews
 * must have bound the TextView fields before refreshStats writes to them.
 */
package app.cleaner;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorratia.qingli.activity.FileListActivity;
import com.dorratia.qingli.activity.ImageListActivity;
import com.dorratia.qingli.base.BaseFragment;
import com.dorratia.qingli.model.Material;
import com.dorratia.qingli.util.SizeFormatter;
import com.dorratia.qingli.util.StorageUtils;
import com.laiba.oncome.R;

import java.util.List;

public class StorageCleanFragment extends BaseFragment implements View.OnClickListener {

    private TextView imageCountText;
    private TextView videoCountText;
    private TextView saveLeftText;
    private TextView fileCountText;
    private TextView apkCountText;

    private TextView largeFileCountText;
    private TextView largeFileSizeText;
    private TextView repeatFileCountText;
    private TextView repeatFileSizeText;

    /**
     * Runs every SizeFormatter query synchronously on the calling thread, so the time spent
     * scanning storage falls inside onResume.
     */
    private void refreshStats() {
        List<Material> imageFiles;
        List<Material> videoFiles;
        List<Material> documentFiles;
        List<Material>  apkFiles;
        List<Material> largeFiles;
        List<Material> repeatFiles;
        // Totals start at zero, so an empty category shows formatSize(0).
        long allImageSize = 0l;
        long allVideoSize = 0l;
        long allFilesSize = 0l;
        long allApkSize = 0l;
        long allLargeFileSize = 0l;
        imageFiles = SizeFormatter.getImageFiles(getActivity());
        for (Material material : imageFiles) {
            allImageSize = allImageSize + material.getSize();
        }
        imageCountText.setText(SizeFormatter.formatSize(allImageSize));//所有图片大小
        videoFiles = SizeFormatter.getVideoFiles(getActivity());
        for (Material material : videoFiles) {
            allVideoSize = allVideoSize + material.getSize();
        }
        videoCountText.setText(SizeFormatter.formatSize(allVideoSize));

        documentFiles = SizeFormatter.getDocumentFiles(getActivity());
        for (Material material : documentFiles) {
            allFilesSize = allFilesSize + material.getSize();
        }
        fileCountText.setText(SizeFormatter.formatSize(allFilesSize));

        //安装包大小
        apkFiles = SizeFormatter.getApkFiles(getActivity());
        for (Material material : apkFiles) {
            allApkSize = allApkSize + material.getSize();
        }
        apkCountText.setText(SizeFormatter.formatSize(allApkSize));

        //大文件的大小
        largeFiles = SizeFormatter.getLargeFiles(getActivity());
        for (Material material : largeFiles) {
            allLargeFileSize = allLargeFileSize + material.getSize();
        }
        // The large-file and repeated-file rows show a count with the 个 suffix as well as a summed
        // size, while the other rows show only a size.
        largeFileCountText.setText(largeFiles.size()+"个");
        largeFileSizeText.setText(SizeFormatter.formatSize(allLargeFileSize));

        //重复文件
        repeatFiles = SizeFormatter.getRepeatFiles(documentFiles);
        long allRepeatSize = 0l;
        for (Material material : repeatFiles) {
            allRepeatSize = allRepeatSize + material.getSize();
        }
        repeatFileCountText.setText(repeatFiles.size()+"个");
        repeatFileSizeText.setText(SizeFormatter.formatSize(allRepeatSize));

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStats();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tools;
    }


    @Override
    protected void initViews(View view) {
        ProgressBar progress = view.findViewById(R.id.progress_horizontal);
        saveLeftText = view.findViewById(R.id.tv_save_left);
        StorageUtils.getTotalSize();
        // Free space is read only here, not in refreshStats, so the remaining-space text keeps its
        // value from view creation until the views are bound again.
        long left = StorageUtils.getAvailableSize();
        saveLeftText.setText("空间剩余" + SizeFormatter.formatSize(left));

        view.findViewById(R.id.ll_image).setOnClickListener(this);
        imageCountText = view.findViewById(R.id.tv_image_count);
        view.findViewById(R.id.ll_video).setOnClickListener(this);
        videoCountText = view.findViewById(R.id.tv_video_count);
        view.findViewById(R.id.ll_files).setOnClickListener(this);
        fileCountText = view.findViewById(R.id.tv_file_count);
        view.findViewById(R.id.ll_apk).setOnClickListener(this);
        apkCountText = view.findViewById(R.id.tv_apk_count);
        largeFileCountText = view.findViewById(R.id.tv_file_larger_count);
        largeFileSizeText = view.findViewById(R.id.tv_file_larger_size);
        repeatFileCountText = view.findViewById(R.id.tv_file_repeat_count);
        repeatFileSizeText = view.findViewById(R.id.tv_file_repeat_size);
        view.findViewById(R.id.ll_big_file).setOnClickListener(this);
        view.findViewById(R.id.ll_cache_file).setOnClickListener(this);
        view.findViewById(R.id.ll_repear_file).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For ImageListActivity, code 1 means images and 2 means videos. For FileListActivity, 1
        // is documents, 2 APK files, 3 large files, 4 cache and 5 repeated files. A tap on any
        // other view falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.ll_image:
                ImageListActivity.startActivity(getActivity(), 1);
                break;
            case R.id.ll_video:
                ImageListActivity.startActivity(getActivity(), 2);
                break;
            case R.id.ll_files:
                FileListActivity.startActivity(getActivity(), 1);
                break;
            case R.id.ll_apk:
                FileListActivity.startActivity(getActivity(), 2);
                break;
            case R.id.ll_big_file:
                FileListActivity.startActivity(getActivity(), 3);
                break;
            case R.id.ll_cache_file:
                FileListActivity.startActivity(getActivity(), 4);
                break;
            case R.id.ll_repear_file:
                FileListActivity.startActivity(getActivity(), 5);
                break;
        }
    }
}
