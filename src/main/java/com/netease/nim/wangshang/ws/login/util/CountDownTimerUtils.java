/*
 * Drives a countdown on a verification-code TextView by extending CountDownTimer: each tick
 * disables the view, shows the remaining whole seconds with the first two characters in red, and
 * uses the pressed background. When the timer finishes it restores the prompt text, clickability
 * and normal background. Callers construct it with the view and timings, then start it.
 */
package com.netease.nim.wangshang.ws.login.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.brasarix.wangshang.R;

/**
 * 验证码倒计时的一个工具
 */

public class CountDownTimerUtils extends CountDownTimer {
    /**
     * The view this timer controls; it is kept for the whole countdown.
     */
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false); //设置不可点击
        // Whole seconds come from integer division, so 59500 ms shows "59秒后可重新发送".
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送"); //设置倒计时时间
        //设置按钮为灰色，这时是不能点击的
        mTextView.setBackgroundResource(R.drawable.bg_identify_code_press);
        // The span is built from the text just set above, so it must follow the setText call.
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        /*
         * public void setSpan(Object what, int start, int end, int flags) {
         * 主要是start跟end，start是起始位置,无论中英文，都算一个
         * 从0开始；end是结束位置，所以处理字符串，要从start开始数，
         * 数到哪里结束，ent就填几
         * 这里让前两个字符呈现红色，也就是从0开始，到2结束
         */
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Replaces the plain text with the colored version; for "59秒后可重新发送" the span covers "59".
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setBackgroundResource(R.drawable.bg_identify_code_normal);  //还原背景色
    }
}
