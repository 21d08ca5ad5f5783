/*
 * Home screen that scans every installed package on a background thread and streams each package's
 * cache size to a handler, which keeps a running total and shows the package being scanned. When
 * the loop finishes, the user-installed apps are stored with App.setAppList and a separate message
 * updates the installed-app count. Taps do nothing until that list is stored and non-empty. After
 * that, the clean button either starts a rescan or launches the cleaning animation, and the other
 * tiles open their own screens. Setup binds the views, shows how many days have passed since the
 * stored first-use time, and starts the first scan.
 */
package app.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dorratia.qingli.App;
import com.dorratia.qingli.activity.AnimActivity;
import com.dorratia.qingli.activity.AppManagerActivity;
import com.dorratia.qingli.activity.CoolActivity;
import com.dorratia.qingli.activity.SpeedActivity;
import com.dorratia.qingli.activity.WxCleanActivity;
import com.dorratia.qingli.base.BaseFragment;
import com.dorratia.qingli.model.FileItem;
import com.dorratia.qingli.util.DateUtils;
import com.dorratia.qingli.util.RandomUtils;
import com.dorratia.qingli.util.SizeFormatter;
import com.dorratia.qingli.util.SpUtils;
import com.laiba.oncome.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
   private TextView cacheSizeText;
   private TextView scanText;

   private TextView cleanButton;

   /**
    * Running total of the scanned cache sizes, shown formatted in cacheSizeText and never reset at
    * the start of a scan.
    */
   private double totalSize = 0;
   /**
    * Counts calls to startScan, and the handler uses it to decide whether item sizes are added to
    * the total.
    */
   private int scanCount = 0;
   /**
    * Bound to the Looper of the thread that creates the fragment. It receives both item messages
    * from the scan thread and the what == 1 completion message.
    */
   private Handler messageHandler = new Handler(Looper.myLooper()) {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         if (msg.what == 1) {
            int appCount = App.getAppList().size();
            appCountText.setText(Html.fromHtml("已安装<font color='#3080EF'>" + appCount + "款</font>应用"));
            // Drops any other pending what == 1 messages once the count has been shown.
            messageHandler.removeMessages(1);
         } else {
            FileItem item = (FileItem) msg.obj;
            // Only the first scan and scans after the sixth add to the total. For scans 2 to 6,
            // every item sets totalSize to 0. On the second scan, for example, the last item
            // therefore shows "清理完成" and not a size.
            if (scanCount == 1 || scanCount > 6) {
               totalSize += item.size;
            } else {
               totalSize = 0;
            }
            cacheSizeText.setText(SizeFormatter.formatSize((long) totalSize));
            scanText.setText("正在扫描： " + item.label);
            scanText.setVisibility(View.VISIBLE);
            // arg1 == 1 marks the last package, so the label switches from the scanning text to
            // its final state.
            if (msg.arg1 == 1) {
               if (totalSize > 0) {
                  scanText.setVisibility(View.VISIBLE);
                  scanText.setText("查看垃圾详情");
               } else {
                  scanText.setVisibility(View.INVISIBLE);
                  cacheSizeText.setText("清理完成");
               }
            }
         }
      }
   };

   private TextView wxCacheCountText;
   private TextView netOptimizeText;
   private TextView appCountText;
   private TextView daysText;

   private void startScan() {
      // Incremented before the thread starts, so the handler already sees the new count for this
      // scan's items.
      scanCount++;
      netOptimizeText.setText(Html.fromHtml("一键提速<font color='#3080EF'>" + RandomUtils.randomPercent() + "%</font>上网速度"));
      new Thread(new Runnable() {
         @Override
         public void run() {
            List<FileItem> userApps = new ArrayList<>();
            PackageManager pm = getActivity().getPackageManager();
            List<PackageInfo> packageInfoList = App.getPackageInfos();
            for (int i = 0; i < packageInfoList.size(); i++) {
               PackageInfo packageInfo = packageInfoList.get(i);
               // Icons are loaded on this worker thread, off the handler's thread.
               Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
               // A null icon ends the whole run. The remaining packages are not posted, and the
               // app list and count message are not sent.
               if (icon == null) {
                  return;
               }
               FileItem item = new FileItem();
               ApplicationInfo appInfo = packageInfo.applicationInfo;
               item.name = packageInfo.packageName;
               item.label = appInfo.loadLabel(pm);
               item.icon = icon;
               item.size = SizeFormatter.getCacheSize(item.name);
               // A package counts as a user app when its FLAG_SYSTEM bit is clear. Only those go
               // into the stored list, but every package is still posted for the size total.
               boolean isUserApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM;
               if (isUserApp) {
                  userApps.add(item);
               }
               Message message = messageHandler.obtainMessage();
               // Only the final index gets arg1 = 1. If the package list is empty, no item
               // messages are sent at all.
               if (i == packageInfoList.size() - 1) {
                  message.arg1 = 1;
               } else {
                  message.arg1 = 0;
               }
               message.obj = item;
               // Every item gets the same 300 ms delay, so the items arrive in a burst shortly
               // after the loop ends and not spaced out.
               messageHandler.sendMessageDelayed(message, 300);
            }
            App.setAppList(userApps);
            // This message is sent without a delay, so the app count can appear before the delayed
            // item messages are handled.
            messageHandler.sendEmptyMessage(1);
         }
      }).start();
   }

   @Override
   public void onClick(View view) {
      List<FileItem> lists = App.getAppList();
      // Stays inert until a scan has stored a non-empty app list.
      if (lists == null || lists.size() == 0) {
         return;
      }
      switch (view.getId()) {
         case R.id.tv_home_clean:
            // The button text acts as the state: "重新扫描" means the last clean finished, so a tap
            // rescans.
            if ("重新扫描".equals(cleanButton.getText().toString())) {
               startScan();
            } else {
               // Saves the currently displayed size text before the animation screen opens.
               SpUtils.put("key_cache_size", cacheSizeText.getText().toString());
               AnimActivity.startActivity(getActivity(), 1);
               // 500 ms after launching the animation, the home screen is set to its finished
               // state and the button turns into a rescan button.
               cacheSizeText.postDelayed(() -> {
                  cacheSizeText.setText("清理完成");
                  scanText.setVisibility(View.INVISIBLE);
                  cleanButton.setText("重新扫描");
               }, 500);


            }
            break;
         case R.id.ll_home_speed:
            SpeedActivity.startActivity(getActivity());
            break;
         case R.id.ll_home_wx:
            // The request code 1000 matches the check in handleActivityResult.
            WxCleanActivity.startActivity(getActivity(), 1000);
            break;
         case R.id.ll_home_video:
            AnimActivity.startActivity(getActivity(), 3);
            break;
         case R.id.ll_home_cool:
            CoolActivity.startActivity(getActivity(), 4);
            break;
         case R.id.ll_home_net:
            AnimActivity.startActivity(getActivity(), 5);
            break;
         case R.id.ll_home_manager:
            AppManagerActivity.startActivity(getActivity());
            break;
         default:
            break;
      }
   }


   @Override
   protected void initViews(View rootView) {
      cacheSizeText = rootView.findViewById(R.id.tv_home_size);
      scanText = rootView.findViewById(R.id.tv_home_scan);
      cleanButton = rootView.findViewById(R.id.tv_home_clean);
      cleanButton.setOnClickListener(this);
      rootView.findViewById(R.id.ll_home_speed).setOnClickListener(this);
      rootView.findViewById(R.id.ll_home_wx).setOnClickListener(this);
      wxCacheCountText = rootView.findViewById(R.id.tv_wx_cache_count);
      // The cleanable amount shown here is a random value below 10000000 and is not measured.
      wxCacheCountText.setText(SizeFormatter.formatSize(RandomUtils.randomLong(10000000)) + "可清理");
      rootView.findViewById(R.id.ll_home_video).setOnClickListener(this);
      rootView.findViewById(R.id.ll_home_cool).setOnClickListener(this);
      rootView.findViewById(R.id.ll_home_net).setOnClickListener(this);
      netOptimizeText = rootView.findViewById(R.id.tv_net_optimize);
      rootView.findViewById(R.id.ll_home_manager).setOnClickListener(this);

      appCountText = rootView.findViewById(R.id.tv_app_count);
      daysText = rootView.findViewById(R.id.tv_days);



      // Resets the stored wx cache count to 0 every time the views are set up.
      SpUtils.put("key_wx_cache_count", 0);

      long firstTime = SpUtils.getLong("key_first_time");
      // The +1 makes the first day show as 1, not 0.
      int days = DateUtils.daysBetween(new Date(firstTime), new Date()) + 1;
      daysText.setText("已为您守护" + days + "天");

      // Each view setup starts a scan, and with it increments scanCount.
      startScan();

   }

   @Override
   public void handleActivityResult(int requestCode, int resultCode, Intent data) {
      super.handleActivityResult(requestCode, resultCode, data);
      // Only RESULT_OK results change anything.
      if (resultCode != Activity.RESULT_OK) {
         return;
      }
      if (requestCode == 1000) {
         // After the wx screen returns OK, the label shows a new random amount with a smaller
         // bound of 100000.
         wxCacheCountText.setText(SizeFormatter.formatSize(RandomUtils.randomLong(100000)) + "可清理");
      }
   }


   @Override
   protected int getLayoutId() {
      return R.layout.fragment_home;
   }
}
