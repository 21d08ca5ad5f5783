/*
 * Robolectric tests that start each clean screen with an Intent whose int extra "type" selects its
 * mode, then check what the screen shows and which activity and type it starts next. App's static
 * app list and SpUtils values are shared between screens. Tests seed them with App.setAppList or
 * SpUtils.put before starting an activity, and read back what a screen stored. Scans run in the
 * background, so tests that depend on them poll with Wait.until.
 */
package com.dorratia.qingli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorratia.qingli.App;
import com.dorratia.qingli.MainActivity;
import com.dorratia.qingli.Wait;
import com.dorratia.qingli.model.FileItem;
import com.dorratia.qingli.util.SpUtils;
import com.laiba.oncome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Home and the clean flows: each screen through to where its buttons lead.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanFlowsTest {

    /**
     * Writes a 2048-byte file into the package's external cache directory and registers the
     * package with the shadow package manager. An app list load then sees one user app with 2.0 KB
     * of cache.
     */
    private static void installUserApp(String packageName) throws IOException {
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache/a");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), new byte[2048]);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Builds app entries of 1536 bytes each, which the screens format as "1.5 KB".
     */
    private static List<FileItem> apps(String... names) {
        List<FileItem> list = new ArrayList<>();
        for (String name : names) {
            FileItem item = new FileItem();
            item.name = name;
            item.label = name;
            item.size = 1536;
            list.add(item);
        }
        return list;
    }

    private static <T extends Activity> T start(Class<T> type, int extraType) {
        return Robolectric.buildActivity(type, new Intent().putExtra("type", extraType)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks the next recorded start. An extraType of -1 equals the getIntExtra default, so
     * passing it asserts that the intent carries no "type" extra.
     */
    private static void assertStarted(Activity from, Class<?> type, int extraType) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(extraType, next.getIntExtra("type", -1));
    }

    @Test
    public void homeScansCleansRescansAndOpensShortcuts() throws Exception {
        installUserApp("com.example.notes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView size = main.findViewById(R.id.tv_home_size);
        // The scan label changes once the background scan is done, and only then are the app list
        // and size filled in. The 2048-byte cache file from installUserApp gives "2.0 KB".
        Wait.until(() -> "查看垃圾详情".equals(text(main, R.id.tv_home_scan)));
        assertTrue(App.getAppList().stream().anyMatch(app -> "com.example.notes".equals(app.name)));
        assertEquals("已安装" + App.getAppList().size() + "款应用", text(main, R.id.tv_app_count));
        String cleaned = size.getText().toString();
        assertEquals("2.0 KB", cleaned);

        // The first click, while scan results are shown, starts the animation with type 1 and
        // saves the displayed size under key_cache_size for the next screens. 500 ms later the
        // button and size labels switch to their after-clean texts.
        main.findViewById(R.id.tv_home_clean).performClick();
        assertStarted(main, AnimActivity.class, 1);
        assertEquals(cleaned, SpUtils.getString("key_cache_size"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("重新扫描", text(main, R.id.tv_home_clean));
        assertEquals("清理完成", size.getText().toString());

        size.setText("");
        // A second click, now on the rescan label, scans again instead of starting a screen. The
        // size is blanked first so the wait sees the label written anew.
        main.findViewById(R.id.tv_home_clean).performClick();
        Wait.until(() -> "清理完成".equals(size.getText().toString()));
        assertNull(shadowOf(main).getNextStartedActivity());

        int[] rows = {R.id.ll_home_speed, R.id.ll_home_wx, R.id.ll_home_video, R.id.ll_home_cool, R.id.ll_home_net, R.id.ll_home_manager};
        Class<?>[] screens = {SpeedActivity.class, WxCleanActivity.class, AnimActivity.class, CoolActivity.class, AnimActivity.class, AppManagerActivity.class};
        // -1 marks rows whose intent carries no type extra.
        int[] types = {-1, -1, 3, 4, 5, -1};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertStarted(main, screens[i], types[i]);
        }
        // With an empty app list the speed row starts nothing.
        App.clearAppList();
        main.findViewById(R.id.ll_home_speed).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void speedListsAppsAndEndsInResultTwo() {
        App.setAppList(apps("a", "b"));
        // The label counts the two seeded apps, and each row shows its 1536-byte size.
        SpeedActivity activity = start(SpeedActivity.class, 0);
        assertEquals("2款常驻后台软件", text(activity, R.id.tv_speed_lable));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1.5 KB", ((TextView) list.getChildAt(0).findViewById(R.id.tv_size)).getText().toString());
        // The button starts the animation with type 2 and finishes this screen.
        activity.findViewById(R.id.tv_speed).performClick();
        assertStarted(activity, AnimActivity.class, 2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wxCleanStoresSizeAndCountAndReturnsOk() {
        WxCleanActivity activity = start(WxCleanActivity.class, 0);
        // The total shown on screen is the value the activity stored under key_wx_cache_size when
        // it was created.
        String total = SpUtils.getString("key_wx_cache_size");
        assertEquals(total + "可清理", text(activity, R.id.tv_wx_cache_title));
        // Clicking copies that total to key_cache_size, raises key_wx_cache_count from unset to 1,
        // and sets RESULT_OK before finishing.
        activity.findViewById(R.id.tv_speed).performClick();
        assertStarted(activity, AnimActivity.class, 1);
        assertEquals(total, SpUtils.getString("key_cache_size"));
        assertEquals(1, SpUtils.getInt("key_wx_cache_count"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wxCleanSizesFollowTheClearCount() {
        // The shown sizes follow key_wx_cache_count. At 1, the first row is in bytes and rows 3
        // and 5 read "0 B"; at 3, the third row reaches kilobytes.
        SpUtils.put("key_wx_cache_count", 1);
        WxCleanActivity once = start(WxCleanActivity.class, 0);
        assertTrue(text(once, R.id.tv_cache1).endsWith(" B"));
        assertEquals("0 B", text(once, R.id.tv_cache3));
        assertEquals("0 B", text(once, R.id.tv_cache5));

        SpUtils.put("key_wx_cache_count", 3);
        WxCleanActivity again = start(WxCleanActivity.class, 0);
        assertTrue(text(again, R.id.tv_cache3).endsWith("KB"));
    }

    @Test
    public void coolingPlaysThenListsAppsAndEndsInResultFour() throws Exception {
        App.setAppList(apps("a"));
        CoolActivity activity = start(CoolActivity.class, 4);
        LottieAnimationView animation = activity.findViewById(R.id.result_lottie_animation);
        View scanLayout = activity.findViewById(R.id.ll_scan_com);
        // The screen plays its animation first. Once the scan layout appears, the animation is
        // gone and the one seeded app is listed.
        Wait.until(() -> scanLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, animation.getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        activity.findViewById(R.id.tv_speed).performClick();
        assertStarted(activity, AnimActivity.class, 4);
    }

    @Test
    public void animationShowsSizeAndEndsInTheResultOfItsType() throws Exception {
        SpUtils.put("key_cache_size", "12.0 MB");
        // With type 1 the size stored under key_cache_size is shown. The screen then finishes on
        // its own and starts the result screen with the same type.
        AnimActivity activity = start(AnimActivity.class, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_cache).getVisibility());
        assertEquals("12.0 MB", text(activity, R.id.tv_cache));
        Wait.until(activity::isFinishing);
        assertStarted(activity, CleanResultActivity.class, 1);
    }

    @Test
    public void resultShowsItsTextsAndRowsLeadOn() {
        SpUtils.put("key_cache_size", "12.0 MB");
        // Type 1 shows the stored size, and type 2 shows the number of apps in App's list at
        // creation, here 3.
        CleanResultActivity cleaned = start(CleanResultActivity.class, 1);
        assertEquals("清理完成", text(cleaned, R.id.tv_back));
        assertEquals("12.0 MB已清理", text(cleaned, R.id.tv_speed_title));
        App.setAppList(apps("a", "b", "c"));
        assertEquals("已加速3款应用", text(start(CleanResultActivity.class, 2), R.id.tv_speed_title));

        int[] rows = {R.id.ll_wifi, R.id.ll_cool, R.id.ll_speed};
        Class<?>[] screens = {AnimActivity.class, CoolActivity.class, AnimActivity.class};
        // Each result row starts its screen with a fixed type and finishes the result screen. A
        // fresh result screen is built for every row because each click finishes it.
        int[] types = {6, 4, 2};
        for (int i = 0; i < rows.length; i++) {
            CleanResultActivity result = start(CleanResultActivity.class, 6);
            result.findViewById(rows[i]).performClick();
            assertStarted(result, screens[i], types[i]);
            assertTrue(result.isFinishing());
        }
        // A MainActivity is built first. Clicking the deep-clear row on a type 7 result then
        // selects the storage tab of that running main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        start(CleanResultActivity.class, 7).findViewById(R.id.ll_deep_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tv_tab_storage).isSelected());
    }

    @Test
    public void appManagerUninstallsSelectedAppsAndReloadsOnCancel() throws IOException {
        // App.loadAppList reads the packages installed now, so count includes com.example.notes.
        installUserApp("com.example.notes");
        App.loadAppList();
        int count = App.getAppList().size();
        AppManagerActivity activity = start(AppManagerActivity.class, 0);
        assertEquals("已安装" + count + "款APP", text(activity, R.id.tv_speed_lable));
        // With nothing selected, the button starts nothing.
        activity.findViewById(R.id.tv_speed).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out as children are visited. The row for com.example.notes shows its
            // 2.0 KB of cache and is checked.
            if ("com.example.notes".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                assertEquals("2.0 KB", ((TextView) list.getChildAt(i).findViewById(R.id.tv_size)).getText().toString());
                ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_select)).setChecked(true);
            }
        }
        activity.findViewById(R.id.tv_speed).performClick();
        // One selected app yields exactly one ACTION_DELETE intent addressed with a package: URI.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        installUserApp("com.example.maps");
        // A cancelled uninstall result makes the screen reload the app list. The list now includes
        // the package installed just before, so the label and the adapter both grow by one.
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertEquals("已安装" + (count + 1) + "款APP", text(activity, R.id.tv_speed_lable));
        assertEquals(count + 1, list.getAdapter().getItemCount());
    }
}
