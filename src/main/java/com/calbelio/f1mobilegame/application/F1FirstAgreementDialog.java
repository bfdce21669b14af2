/*
 * Shows the first-run agreement prompt: a modal dialog whose reminder text gets two tappable
 * agreement titles appended, each opening WebViewActivity with a title and URL. Taps outside the
 * dialog and the back key are both blocked, so the only ways out are the two buttons. Cancel ends
 * the whole process, while confirm dismisses the dialog and then calls the registered
 * FirstAgreementListener, if one was set.
 */
package com.calbelio.f1mobilegame.application;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseDialogFragment;
import com.calbelio.f1mobilegame.base.custom.WebViewActivity;

/**
 * 首次显示协议
 */
public class F1FirstAgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Looked up in initView; initData appends text to tv_agreement_remind, so it relies on that
     * lookup having already happened.
     */
    private TextView tv_agreement_remind, tv_agreement_cancel, tv_agreement_certain;

    /**
     * Set through setAgreementListener and may stay null, in which case confirming only dismisses
     * the dialog.
     */
    private FirstAgreementListener agreementListener;

    /**
     * Returning false keeps taps outside the dialog from closing it, which together with the
     * back-key block below makes the prompt impossible to skip.
     */
    @Override
    protected boolean clickOutsideIsCancel() {
        return false;
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_first_agreement;
    }

    @Override
    protected boolean isTransparent() {
        return false;
    }

    @Override
    protected void initView() {
        tv_agreement_remind = (TextView) dialogView.findViewById(R.id.tv_agreement_remind);
        tv_agreement_cancel = (TextView) dialogView.findViewById(R.id.tv_agreement_cancel);
        tv_agreement_certain = (TextView) dialogView.findViewById(R.id.tv_agreement_certain);

        tv_agreement_cancel.setOnClickListener(this);
        tv_agreement_certain.setOnClickListener(this);
        //跳转可点击
        tv_agreement_remind.setMovementMethod(LinkMovementMethod.getInstance());

        // Returning true for KEYCODE_BACK consumes every back event, both key down and key up, so
        // the dialog cannot be backed out of; other keys return false and get default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK; //拦截返回键
            }
        });
    }

    @Override
    protected void initData() {
        SpannableString loginAgreement = new SpannableString("《注册协议》");
        // The span covers the whole string, from 0 to its length, and reacts to taps only because
        // initView set LinkMovementMethod on the view; a missing target activity is caught and
        // ignored, so a tap never crashes.
        loginAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    go2WebviewActivity("注册协议", "https://api.portal.example/news/990.html");
                } catch (ActivityNotFoundException ex) {
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super keeps the default link styling such as the underline; only the color is
                // replaced afterwards.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#20c4a0"));
            }
        }, 0, loginAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append adds after any text the layout already gave the view, so the final order is
        // layout text, first title, second title, then the closing sentence.
        tv_agreement_remind.append(loginAgreement);

        SpannableString privacy = new SpannableString("《隐私政策》");
        privacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    go2WebviewActivity("隐私政策", "https://api.portal.example/news/68.html");
                } catch (ActivityNotFoundException ex) {
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#20c4a0"));
            }
        }, 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement_remind.append(privacy);
        tv_agreement_remind.append("帮助你了解我们为您提供的服务，以及收集、处理个人信息的方式。" +
                "点击\u201C同意并进入\u201D按钮代表你已同意上述协议约定。");
    }

    /**
     * Passes the title and url as extras under the keys "title" and "url".
     */
    private void go2WebviewActivity(String title, String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void setAgreementListener(FirstAgreementListener agreementListener) {
        this.agreementListener = agreementListener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_agreement_cancel) {//取消
            // Cancel terminates the process outright rather than just closing the dialog.
            System.exit(0);
        } else if (vId == R.id.tv_agreement_certain) {//同意并进入
            // Dismiss runs before the callback, so the listener is invoked with the dialog already
            // closing.
            dismiss();
            if (agreementListener != null) {
                agreementListener.clickCertain();
            }
        }
    }

    public interface FirstAgreementListener {
        void clickCertain();
    }
}
