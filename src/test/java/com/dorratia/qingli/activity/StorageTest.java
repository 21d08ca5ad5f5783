/*
 * Robolectric tests that create files under the external storage directory. They check how
 * SizeFormatter sorts files into images, videos, documents, APKs and large files, the totals on
 * MainActivity's storage tab, and the list screens FileListActivity and ImageListActivity. List
 * screens are opened with a "type" extra, and deletion goes through a confirmation dialog before
 * files are removed. ImageViewActivity loads an image from a "path" extra.
 */
package com.dorratia.qingli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.qingli.MainActivity;
import com.dorratia.qingli.Wait;
import com.dorratia.qingli.model.Material;
import com.dorratia.qingli.util.SizeFormatter;
import com.laiba.oncome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Storage totals and the file lists, over files put under the external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Creates the parent directories and sets the length with RandomAccessFile, so the file has
     * exactly that size and is filled with zero bytes. Files of equal size made here therefore
     * also have equal content.
     */
    private static File put(String path, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * Sorts by name so assertions do not depend on scan order. String order puts upper case first,
     * hence "B.PNG" before "a.jpg".
     */
    private static List<String> names(List<Material> materials) {
        return materials.stream().map(m -> new File(m.getFilePath()).getName()).sorted().collect(Collectors.toList());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> type, int extraType) {
        return Robolectric.buildActivity(type, new Intent().putExtra("type", extraType)).setup().get();
    }

    /**
     * Clicks the dialog's positive button and idles one second of looper time so the deletion and
     * its follow-up updates run.
     */
    private static void confirmDelete() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void categoriesSortFilesByKindAndLargeOnesPastTenMegabytes() throws IOException {
        // Extensions match regardless of case, and notes.xyz falls into no category.
        for (String path : new String[]{"DCIM/a.jpg", "DCIM/B.PNG", "Movies/c.mp4", "Download/d.pdf", "Download/e.apk", "notes.xyz"}) {
            put(path, 10);
        }
        // Exactly 10 MiB (10485760 bytes) is not large, but one byte more is, so the threshold is
        // strictly greater than.
        put("Download/exact.bin", 10L * 1024 * 1024);
        put("Download/big.bin", 10L * 1024 * 1024 + 1);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(List.of("B.PNG", "a.jpg"), names(SizeFormatter.getImageFiles(context)));
        assertEquals(List.of("c.mp4"), names(SizeFormatter.getVideoFiles(context)));
        assertEquals(List.of("d.pdf"), names(SizeFormatter.getDocumentFiles(context)));
        assertEquals(List.of("e.apk"), names(SizeFormatter.getApkFiles(context)));
        assertEquals(List.of("big.bin"), names(SizeFormatter.getLargeFiles(context)));
    }

    @Test
    public void storageTabShowsTotalsEachTimeAndRowsOpenTheLists() throws IOException {
        put("DCIM/a.jpg", 1024);
        put("Movies/c.mp4", 2048);
        put("Download/d.txt", 1536);
        put("Download/copy/d.txt", 1536);
        Files.write(put("Download/other.txt", 0).toPath(), "x".repeat(1536).getBytes());
        put("Download/e.apk", 512);
        put("Download/big.zip", 11L * 1024 * 1024);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_storage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(main, R.id.tv_save_left).startsWith("空间剩余"));
        assertEquals("1.0 KB", text(main, R.id.tv_image_count));
        assertEquals("2.0 KB", text(main, R.id.tv_video_count));
        assertEquals("4.5 KB", text(main, R.id.tv_file_count));
        assertEquals("512 B", text(main, R.id.tv_apk_count));
        assertEquals("1个", text(main, R.id.tv_file_larger_count));
        assertEquals("11.0 MB", text(main, R.id.tv_file_larger_size));
        // d.txt and its copy (equal size, zero content) form one duplicate of 1.5 KB. other.txt
        // has the same size but different content and is not counted, so size alone does not make
        // a duplicate.
        assertEquals("1个", text(main, R.id.tv_file_repeat_count));
        assertEquals("1.5 KB", text(main, R.id.tv_file_repeat_size));

        // Totals are recomputed each time the storage tab is shown: a second 1024-byte image
        // brings the image total to 2.0 KB.
        put("DCIM/b.png", 1024);
        main.findViewById(R.id.tv_tab_home).performClick();
        main.findViewById(R.id.tv_tab_storage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.0 KB", text(main, R.id.tv_image_count));

        int[] rows = {R.id.ll_image, R.id.ll_video, R.id.ll_files, R.id.ll_apk, R.id.ll_big_file, R.id.ll_cache_file, R.id.ll_repear_file};
        Class<?>[] screens = {ImageListActivity.class, ImageListActivity.class, FileListActivity.class, FileListActivity.class,
                FileListActivity.class, FileListActivity.class, FileListActivity.class};
        // Type extras passed by each row, which the list screens read to choose their content.
        int[] types = {1, 2, 1, 2, 3, 4, 5};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("type", 0));
        }
    }

    @Test
    public void fileListSelectsDeletesAfterConfirmAndOpensFiles() throws IOException {
        File pdf = put("Download/d.pdf", 1536);
        put("Download/e.txt", 100);
        FileListActivity activity = start(FileListActivity.class, 1);
        assertEquals("文档管理", text(activity, R.id.tv_back));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // With nothing selected, the delete button opens no dialog.
        activity.findViewById(R.id.tv_speed).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("d.pdf".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                ((CheckBox) row.findViewById(R.id.cb_select)).setChecked(true);
            } else {
                // Clicking a row outside its checkbox opens the file with a content URI and a MIME
                // type taken from the extension, here text/plain for e.txt.
                row.performClick();
            }
        }
        // The button label carries the total size of the checked files.
        assertEquals("删除（1.5 KB）", text(activity, R.id.tv_speed));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("text/plain", view.getType());

        // After confirmation the file is deleted and a toast is shown. The row leaves the list,
        // and the label drops its size.
        activity.findViewById(R.id.tv_speed).performClick();
        confirmDelete();
        assertFalse(pdf.exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("删除", text(activity, R.id.tv_speed));

        put("Download/f.txt", 100);
        // e.txt and f.txt, both 100 zero bytes under different names, yield one row in the type 5
        // list.
        FileListActivity repeated = start(FileListActivity.class, 5);
        assertEquals("重复文件", text(repeated, R.id.tv_back));
        assertEquals(1, ((RecyclerView) repeated.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // With no matching app data on storage, the type 4 list shows its empty view.
        FileListActivity cache = start(FileListActivity.class, 4);
        assertEquals("残留应用", text(cache, R.id.tv_back));
        assertEquals(View.VISIBLE, cache.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void imageGridSelectsDeletesAndOpensImages() throws IOException {
        File image = put("DCIM/a.jpg", 2048);
        put("Movies/c.mp4", 10);
        ImageListActivity activity = start(ImageListActivity.class, 1);
        assertEquals("图片", text(activity, R.id.tv_back));
        GridView grid = activity.findViewById(R.id.recyclerView);
        // The type 1 grid holds only the jpg; the mp4 appears under type 2 below.
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getChildAt(0);
        // A cell click opens the viewer with the file's absolute path as the "path" extra.
        grid.performItemClick(cell, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), open.getStringExtra("path"));

        ((CheckBox) cell.findViewById(R.id.cb_select)).setChecked(true);
        assertEquals("删除（2.0 KB）", text(activity, R.id.tv_speed));
        activity.findViewById(R.id.tv_speed).performClick();
        confirmDelete();
        assertFalse(image.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());

        ImageListActivity videos = start(ImageListActivity.class, 2);
        assertEquals("视频", text(videos, R.id.tv_back));
        assertEquals(1, ((GridView) videos.findViewById(R.id.recyclerView)).getAdapter().getCount());
    }

    @Test
    public void imageViewerShowsTheImageAtThePath() throws Exception {
        // A real 8x8 PNG is written because the viewer decodes the file. Loading finishes
        // asynchronously, so the test polls until the ImageView has a drawable.
        File file = new File(Environment.getExternalStorageDirectory(), "a.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class,
                new Intent().putExtra("path", file.getAbsolutePath())).setup().get();
        ImageView image = activity.findViewById(R.id.iv);
        Wait.until(() -> image.getDrawable() != null);
    }
}
