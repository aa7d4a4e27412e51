package com.selvino.igentuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RectW9H6 extends RelativeLayout {
    public RectW9H6(Context context, AttributeSet attrs,
                    int defStyle) {
        super(context,attrs,defStyle);

    }

    public RectW9H6(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    public RectW9H6(Context context) {
        this(context,null);

    }
    @Override
    protected void onMeasure(  int widthMeasureSpec,
                            int heightMeasureSpec){
        // Width is kept as given, and height is forced to 6/9 of it, so 900 px wide gives 600 px
        // tall. UNSPECIFIED width yields 0.
        int width=getDefaultSize(0, widthMeasureSpec);
        heightMeasureSpec=MeasureSpec.makeMeasureSpec(width*600/900,MeasureSpec.EXACTLY );
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
