/*
 * Activity that takes all its behaviour from Umeng's WXCallbackActivity and adds nothing of its
 * own.
 */
package com.selvino.igentuan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
