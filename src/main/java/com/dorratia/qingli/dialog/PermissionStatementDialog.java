/*
 * Shows a fixed explanation of why storage access is needed and passes the user's choice to the
 * listener. The dialog cannot be cancelled, so one of its two buttons always decides.
 */
package com.dorratia.qingli.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user why storage access is asked for, before the permission request.
 */
public class PermissionStatementDialog extends AlertDialog {

    public PermissionStatementDialog(Context context, PermissionStatementListener listener) {
        super(context);
        setTitle("权限说明");
        setMessage("为了扫描和清理手机中的垃圾文件、图片、视频和安装包，需要获取存储权限。");
        setCancelable(false);
        setButton(DialogInterface.BUTTON_POSITIVE, "同意", (dialog, which) -> listener.onConfirm());
        setButton(DialogInterface.BUTTON_NEGATIVE, "不同意", (dialog, which) -> listener.onCancel());
    }

    public interface PermissionStatementListener {
        void onConfirm();

        void onCancel();
    }
}
