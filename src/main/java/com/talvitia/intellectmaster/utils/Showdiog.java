/*
 * Builds and shows the app's alert dialogs on a given activity. The two service dialogs report the
 * chosen button through OnClickListeners; the others only dismiss or, for membership, start
 * MemberActivity.
 */
package com.talvitia.intellectmaster.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.talvitia.intellectmaster.view.sonview.my.MemberActivity;

/**
 * The app's message dialogs.
 */
public class Showdiog {

    /** Membership is needed: its button leads to MemberActivity. */
    public void showdiogvip(final Activity activity) {
        // The activity passed in both hosts the dialog and starts MemberActivity, so it must still
        // be alive when the button is tapped.
        new AlertDialog.Builder(activity)
                .setTitle("开通会员")
                .setMessage("该功能为会员专享，开通会员后即可使用")
                .setPositiveButton("立即开通", (dialog, which) -> activity.startActivity(new Intent(activity, MemberActivity.class)))
                .setNegativeButton("取消", null)
                .show();
    }

    public void shownowifi(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("网络不可用")
                .setMessage("当前没有网络连接，请检查网络设置后重试")
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * There is no title: the caller's msg is the whole text.
     */
    public void showontrialmess(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("知道了", null)
                .show();
    }

    /** Outside working hours: onCancel for the e-mail way, determine to close. */
    public void showloadlinknoworktime(Activity activity, final OnClickListeners listeners) {
        new AlertDialog.Builder(activity)
                .setTitle("客服休息中")
                .setMessage("在线客服工作时间为工作日10:00-12:00、14:00-17:00，您可以发送邮件联系我们")
                .setPositiveButton("邮件联系", (dialog, which) -> listeners.onCancel())
                .setNegativeButton("知道了", (dialog, which) -> listeners.determine())
                .show();
    }

    /** Before the online service: onCancel to go on to it, determine to stay. */
    public void showloadlink(Activity activity, String title, final OnClickListeners listeners) {
        // The title string is shown twice, once as the heading and once inside the connecting
        // message.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("即将为您接入" + title + "，请稍候")
                .setPositiveButton("立即接入", (dialog, which) -> listeners.onCancel())
                .setNegativeButton("取消", (dialog, which) -> listeners.determine())
                .show();
    }

    /**
     * In both service dialogs onCancel is bound to the positive button and determine to the
     * negative one, so the names do not follow the button roles.
     */
    public interface OnClickListeners {
        void onCancel();

        void determine();
    }
}
