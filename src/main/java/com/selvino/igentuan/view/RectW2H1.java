/*
 * RelativeLayout that keeps the width it is given and forces its height to 4/9 of that width, so
 * 900 px wide is measured 400 px tall.
 */
package com.selvino.igentuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RectW2H1 extends RelativeLayout {
    public RectW2H1(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context,attrs,defStyle);

    }

    public RectW2H1(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    public RectW2H1(Context context) {
        this(context,null);

    }
    @Override
    protected void onMeasure(  int widthMeasureSpec,
                            int heightMeasureSpec){
        int width=getDefaultSize(0, widthMeasureSpec);
        // Integer math truncates, so 1000 px wide gives 400000/900 = 444 px tall, and an
        // UNSPECIFIED width gives a height of 0.
        heightMeasureSpec=MeasureSpec.makeMeasureSpec(width*400/900,MeasureSpec.EXACTLY );
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
