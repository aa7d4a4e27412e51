/*
 * RelativeLayout that sizes itself from its available width W, taking 8/9 of W as its own width
 * and 4/9 of W as its height, so it is measured twice as wide as tall.
 */
package com.selvino.igentuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RectW1H2 extends RelativeLayout {
    public RectW1H2(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context,attrs,defStyle);

    }

    public RectW1H2(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    public RectW1H2(Context context) {
        this(context,null);

    }
    @Override
    protected void onMeasure(  int widthMeasureSpec,
                            int heightMeasureSpec){
        // getDefaultSize returns the spec's size for AT_MOST and EXACTLY but the default 0 for
        // UNSPECIFIED, which collapses the view to zero.
        int width=getDefaultSize(0, widthMeasureSpec);
        heightMeasureSpec=MeasureSpec.makeMeasureSpec(width*400/900,MeasureSpec.EXACTLY );
        // Example: 900 px available gives 800 px wide and 400 px tall, and multiplying before
        // dividing keeps integer math from truncating the ratio to 0.
        width=MeasureSpec.makeMeasureSpec(width*800/900,MeasureSpec.EXACTLY);
        super.onMeasure(width, heightMeasureSpec);

    }
}
