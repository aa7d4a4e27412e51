package com.selvino.igentuan;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪微博回调activity
 */
public class WBShareActivity extends WBShareCallBackActivity {


}
