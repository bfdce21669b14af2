package com.calbelio.f1mobilegame.base.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;

/**
 * 加载中对话框: an animated image with an optional message, centred; an outside tap does not
 * close it.
 */
public class CommProgressDialog extends Dialog {

    public CommProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * @param animRes the animation-list drawable played while the dialog shows
     */
    public static CommProgressDialog createDialog(Context context, int animRes) {
        CommProgressDialog dialog = new CommProgressDialog(context, R.style.CommProgressDialog);
        dialog.setContentView(R.layout.comm_progress_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        ImageView iv_loading = dialog.findViewById(R.id.iv_loading);
        iv_loading.setImageResource(animRes);
        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The animation runs whenever the dialog is shown.
        Drawable drawable = ((ImageView) findViewById(R.id.iv_loading)).getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * 设置提示文字, an empty message hides the text line
     */
    public void setMessage(String msg) {
        TextView tv_loading_msg = findViewById(R.id.tv_loading_msg);
        tv_loading_msg.setText(msg);
        tv_loading_msg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
