/*
 * Abstract base activity that gives subclasses navigation helpers, a single loading dialog and
 * network error toasts. onCreate tints the status bar, stores this activity in the static context,
 * initializes the shared ImageLoader and builds options, so subclasses must call super.onCreate
 * before using any of them. showLoading and dismissLoading share cDialog. showError calls
 * isNetworkAvailable first and only then picks a message by exception type.
 */
package com.ixnevex.jzb.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixnevex.jzb.R;
import com.ixnevex.ui.CustomProgress;
import com.ixnevex.ui.util.StateBarUtil;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class BaseActivity extends Activity {

    /**
     * Reassigned in every onCreate, so it points at the most recently created subclass instance;
     * showError builds its toasts from it rather than from this.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * Last dialog opened by showLoading; null before the first call and not cleared after
     * dismissal.
     */
    CustomProgress cDialog;
    //请求码常量定义
    public static final int ACTIVITY_REQUEST_CODE_A = 0x000064;
    /**
     * Library singleton shared by all activities; onCreate calls init on it before subclasses
     * display images through it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Null until onCreate builds it. Images shown with it use the same placeholder for empty,
     * loading and failed URIs, are stretched exactly, and are cached in memory and on disk.
     */
    protected DisplayImageOptions options;

    /**
     * 打开toActivity
     *
     * @param toActivity 需要打开的控件
     */
    protected void openActivity(Class<?> toActivity) {
        Intent intent = new Intent(this, toActivity);
        startActivity(intent);
    }

    /**
     * Activity跳转
     *
     * @param toActivity 需要打开的控件
     * @param certain    需要传递的bundle
     */
    protected void openActivity(Class<?> toActivity, Bundle certain) {
        Intent intent = new Intent(this, toActivity);
        intent.putExtras(certain);
        startActivity(intent);
    }

    /**
     * 以请求码打开Activity并等待返回结果
     *
     * @param toActivity 跳转到的控件
     */
    protected void openActivityForResult(Class<?> toActivity) {
        Intent intent = new Intent(this, toActivity);
        // Both result variants pass ACTIVITY_REQUEST_CODE_A, so onActivityResult cannot tell which
        // of them started the child.
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
    }

    /**
     * 以请求码打开Activity并等待返回结果
     *
     * @param toActivity 跳转到的控件
     * @param bundle     需要传递的bundle
     */
    protected void openActivityForResult(Class<?> toActivity, Bundle bundle) {
        Intent intent = new Intent(this, toActivity);
        intent.putExtras(bundle);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
    }

    /**
     * 重写启动的Activity
     *
     * @param savedInstanceState 存储对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtil.setColor(
                this, getResources().getColor(R.color.bg_blue), 128);
        context = this;//保存当前Activity上下文
        //初始化ImageLoader对象
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        //初始化图像加载对象
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yxs_head)//空地址时显示图片
                .showImageOnLoading(R.drawable.yxs_head)//加载过程中显示图片
                .showImageOnFail(R.drawable.yxs_head)//加载失败显示图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)//内存共优化设置
                .cacheInMemory(true)//内存中cache
                .cacheOnDisk(true)//硬盘中cache
                .build();
    }

    public void showLoading(String message, boolean cancel) {
        // Dismissing a dialog that is still showing keeps at most one visible, because cDialog is
        // then overwritten with the new one; cancel goes to the new dialog's setCancelable.
        if (this.cDialog != null && this.cDialog.isShowing()) {
            this.cDialog.dismiss();
        }
        this.cDialog = CustomProgress.show(this, message);
        this.cDialog.setCancelable(cancel);
    }

    public void dismissLoading() {
        // Does nothing before the first showLoading; afterwards it dismisses the last dialog
        // whether or not it is still showing.
        if (this.cDialog != null) {
            this.cDialog.dismiss();
        }
    }

    /**
     * 网络加载错误提示
     *
     * @param e 错误原因
     */
    protected void showError(Exception e) {
        // With no connected network, one message covers every case and e is not inspected.
        if (isNetworkAvailable()) {
            if (e instanceof UnknownHostException) {
                Toast.makeText(context, "无法解析服务器域名！", Toast.LENGTH_LONG).show();
            } else if (e instanceof SocketTimeoutException
                    || e instanceof ConnectTimeoutException) {
                Toast.makeText(context, "网络连接超时，请检查网络后重试！", Toast.LENGTH_LONG).show();
            } else {
                // Any other exception, and also a null e, falls through to this general
                // server-failure message.
                Toast.makeText(context, "服务器连接失败！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "网络连接失败，请连接网络后重新进入！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检测当前手机是否连接网络
     *
     * @return 标志变量
     */
    protected boolean isNetworkAvailable(){
        // Returns true at the first network in the CONNECTED state; a missing service, a null or
        // empty array, or no connected entry gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null){
            return false;
        }else {
            //获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0){
                for (int i = 0; i < networkInfo.length; i++) {
                    // Prints the state and type of each network checked, stopping after the first
                    // connected one.
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());

                    //判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
