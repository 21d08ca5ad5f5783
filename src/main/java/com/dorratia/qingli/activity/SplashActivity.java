/*
 * Entry screen. On a launch where key_first_enter is not set, it shows a permission statement
 * dialog; on other launches it waits three seconds and then opens MainActivity. Confirming the
 * dialog sets the flag, then opens MainActivity if PermissionUtil reports the permissions granted,
 * or requests them otherwise. Any permission result then opens MainActivity, and cancelling closes
 * this screen.
 */
package com.dorratia.qingli.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dorratia.qingli.MainActivity;
import com.dorratia.qingli.dialog.PermissionStatementDialog;
import com.dorratia.qingli.util.PermissionUtil;
import com.dorratia.qingli.util.SpUtils;
import com.laiba.oncome.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Requested together under request code 123 when PermissionUtil.isGranted() returns false.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
    };

    private PermissionStatementDialog statementDialog;
    private CountDownTimer timer;

    private void showPermissionStatement() {
        statementDialog = new PermissionStatementDialog(this, new PermissionStatementDialog.PermissionStatementListener() {
            @Override
            public void onConfirm() {
                // The flag is set only on confirm, so a user who cancels sees the dialog again on
                // the next launch.
                SpUtils.put("key_first_enter", true);
                if (PermissionUtil.isGranted()) {
                    startMainActivity();
                } else {
                    ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONS, 123);
                }
            }

            @Override
            public void onCancel() {
                SplashActivity.this.finish();
            }
        });
        statementDialog.show();
    }

    private void startMainActivity() {
        MainActivity.startActivity(this);
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        TextView version = findViewById(R.id.tvVersion);
        version.setText("1.0.0");
        if (!SpUtils.getBoolean("key_first_enter", false)) {
            showPermissionStatement();
            // Written on every launch where the flag is still unset, so it is overwritten until
            // the user confirms once.
            SpUtils.put("key_first_time",System.currentTimeMillis());
        } else {
            // Only onFinish matters: it fires after 3000 ms. The 1000 ms ticks do nothing.
            timer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    startMainActivity();
                }
            }.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode and grantResults are not checked, so MainActivity opens whether or not any
        // permission was granted.
        startMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash screen early stops the wait, so MainActivity does not open after it.
        if (timer != null) {
            timer.cancel();
        }
    }
}
