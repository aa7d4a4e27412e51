/*
 * Holds the home-screen navigation labels and their icon resources as two parallel arrays matched
 * by index, so both must keep the same length and order.
 */
package com.selvino.igentuan.constant;

import com.selvino.igentuan.R;

public class AgtConstant {

	public static String[] navsortNames = new String[] { "团队行程", "互拍美照",
			"团友闲聊", "酒店房号", "我的位置", "自由活动", "自费项目", "问卷调查" };
	public static int[] navsortImgs = new int[] { R.mipmap.xingcheng1,
			R.mipmap.paizhao2, R.mipmap.xianliao3, R.mipmap.fanghao4,
			R.mipmap.dingwei5, R.mipmap.huodong6, R.mipmap.xiangmu7,
			R.mipmap.wjtc8 };

}
