/*
 * Sends a POST request through xUtils and passes the response body as a string to a
 * caller-supplied JsonCallBack, with a non-cancelable dialog on screen while the request runs. The
 * dialog is created in onStart and kept in a field of the anonymous callback, so onSuccess,
 * onFailure and onCancelled all depend on onStart having run first. On failure or cancellation the
 * code only logs and shows a toast, and the JsonCallBack is not called.
 */
package com.selvino.igentuan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyHttpUtils {
    public interface JsonCallBack{
        public void callback(String data);
    }
    public static void parseShareJsonFromNet(String url, RequestParams params,final Context context,final JsonCallBack callBack){
        Log.i("接口",url);
        // The 2000 given to HttpUtils is its connection timeout in milliseconds.
        HttpUtils httpUtils = new HttpUtils(2000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            AlertDialog dialog ;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The callback runs before the dismiss call, so if it throws, the dialog stays on
                // screen.
                callBack.callback(responseInfo.result);
                dialog.dismiss();
                Log.i("main","解析成功");
                Log.i("data",responseInfo.result);
            }
            @Override
            public void onFailure(HttpException e, String msg) {
                dialog.dismiss();
                Log.i("main","解析错误");
                Log.i("data",e.toString());
                Log.i("data",msg);
                Toast.makeText(context,"解析错误",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onStart() {
                super.onStart();
                dialog=new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
                dialog.setMessage("图片正在上传中，请稍后。。。");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
            @Override
            public void onCancelled() {
                super.onCancelled();
                dialog.dismiss();
                Toast.makeText(context,"上传取消",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
