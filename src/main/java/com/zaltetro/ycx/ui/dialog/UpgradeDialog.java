/*
 * Shows an upgrade prompt as a DialogFragment. The factories store the download URL and an
 * optional message in the fragment arguments, and onCreate reads them back, using a default
 * message when none was given. showDialog shows the prompt only when today's day of month differs
 * from the one saved in the "updateDialog" preferences, then saves today's value. showDialog2
 * always shows it.
 */
package com.zaltetro.ycx.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.zaltetro.ycx.PSApplication;

import java.util.Calendar;

/**
 * Upgrade prompt. It opens this package's market page, falling back to downUrl when nothing
 * resolves the market intent.
 */
public class UpgradeDialog extends DialogFragment {

    /**
     * These argument keys are shared by both factories and by onCreate.
     */
    public static final String DOWN_URL = "downUrl";
    public static final String MESSAGE = "message";

    private String downUrl;

    private String message;

    /**
     * Omits MESSAGE, so onCreate falls back to its default text.
     */
    public static UpgradeDialog newInstance(String downUrl){
        Bundle bundle = new Bundle();
        bundle.putString(DOWN_URL, downUrl);
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static UpgradeDialog newInstance(String downUrl, String message){
        Bundle bundle = new Bundle();
        bundle.putString(DOWN_URL, downUrl);
        bundle.putString(MESSAGE, message);
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only when the dialog is built through newInstance; a fragment made
        // another way gets null here and throws.
        downUrl = getArguments().getString(DOWN_URL);
        message = getArguments().getString(MESSAGE, "发现新版本");
    }

    public void showDialog(FragmentManager fragmentManager,String tag){
        // Compares the current day of month with the last saved one. If 14 is saved and today is
        // the 14th, nothing is shown; on the 15th the dialog appears.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if(day == getBefore()){
            // already shown today
        }else {
            this.show(fragmentManager, tag);
        }
        // The day is saved whether or not the dialog was shown.
        saveCurrent(day);
    }

    /**
     * Skips the daily check and leaves the saved day unchanged.
     */
    public void showDialog2(FragmentManager fragmentManager,String tag){
        this.show(fragmentManager, tag);
    }

    private int getBefore(){
        SharedPreferences sp = PSApplication.getContext().getSharedPreferences("updateDialog", Activity.MODE_PRIVATE);
        // Returns -1 when nothing is saved, which never matches a day of month (1 to 31), so the
        // first call always shows the dialog.
        int before = sp.getInt("day", -1);
        return sp.getInt("day", -1);
    }

    private void saveCurrent(int day){
        SharedPreferences pf = PSApplication.getContext().getSharedPreferences("updateDialog", Activity.MODE_PRIVATE);
        // commit writes the value synchronously before returning.
        pf.edit().putInt("day",day).commit();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle( "升级提醒" );
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton( "升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The market URI is built from this application's own package name.
                Uri uri = Uri.parse("market://details?id=" + PSApplication.getContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                Intent chooserIntent = Intent.createChooser(intent, null);
                // The resolve check uses the bare intent, so it tests whether any installed app
                // handles market links before the chooser is launched.
                if (intent.resolveActivity(PSApplication.getContext().getPackageManager())!= null) {
                    startActivity(chooserIntent);
                } else {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    // The fallback opens downUrl in any app that can view it, offered through a
                    // chooser.
                    intent2.setData(Uri.parse(downUrl));
                    Intent chooserIntent2 = Intent.createChooser(intent2, null);
                    startActivity(chooserIntent2);
                }
            }
        } );
        builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        } );
        Dialog dialog = builder.create();
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
