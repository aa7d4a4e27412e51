/*
 * Each call to TimeCountDowm builds and starts a new CountDownButtonHelper on the given button
 * with "倒计时", 120 and 1, and sets the text to "请重新获取" when the helper reports it has finished.
 */
package com.selvino.igentuan.utils;

import android.widget.Button;

public class ButtonTimeCountDown {
    Button btn;
    public ButtonTimeCountDown(Button btn){
        this.btn=btn;
    }

    public static void TimeCountDowm(final Button btn){
        CountDownButtonHelper downButtonHelper = new CountDownButtonHelper(btn, "倒计时", 120, 1);
        downButtonHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {
                btn.setText("请重新获取");
            }
        });
        downButtonHelper.start();
    }
}
