/*
 * Extends Helper to plug in sharing, image picking and the launch image, and exposes static
 * String-returning entry points. Most capability queries simply return "1". openInvite sends a
 * WeChat mini-program card to a chat with a randomly chosen title and thumbnail, and logs an
 * analytics event. navigateToMiniProgram first checks that WeChat is installed, then opens one of
 * three mini-programs chosen by type. The static methods read the activity and source id through
 * Manager.getInstance(), so an instance must already be registered.
 */
package com.cydatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.cydatro.caocao.mi.R;
import com.cydatro.tool.Helper;
import com.cydatro.tool.Pay;
import com.cydatro.tool.Util;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.List;

public class Manager extends Helper {

    private static String[] shareTitle = {"一统天下,靠你了!觉醒吧，主公!",
            "十连抽募集超强阵容,一统江山指日可待!",
            "一统天下,靠你了!觉醒吧，主公!"
    };

    /**
     * super runs first, then share, image picker and the launch image overlay are attached to act.
     */
    public Manager(Activity act, Pay pay) {
        super(act, pay);
        setShare(new FtShare(act));
        setImagePicker(new FtUploadImage());
        FtLogo.initLogo(act);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void finish() {
        // Paired with onMainActivityCreate in the FtPay constructor.
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static String isLogin(){
        return "1";
    }

    public static String isExit(){
        return "1";
    }

    public static String openShare() {
        return "1";
    }

    public static String deleteLaunchImage(){
        // Always returns "1", whether or not the image was still showing.
        FtLogo.deleteLaunchImage();
        return "1";
    }

    public static String isOpenInvite(){
        return "1";
    }

    public static String openInvite(String sid){

        // The source id serves as the event id and is also appended to the label.
        MobclickAgent.onEvent(Manager.getInstance().activity,Manager.getInstance().getSourceId(),"邀请好友"+Manager.getInstance().getSourceId());

        // Math.random() is in [0, 1), so num is 0, 1 or 2. For example, 0.7 * 3 = 2.1 gives 2,
        // which selects shareTitle[2] and share2.
        int num = (int) (Math.random() * 3);

        String APP_ID="YOUR_WX_APP_ID";
        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api= WXAPIFactory.createWXAPI(Manager.getInstance().activity,APP_ID);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl="http://cdn.example/share/game/index.html"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID_2";     // 小程序原始id
        // The query string carries the caller's sid and this install's source id into the
        // mini-program page.
        miniProgramObj.path = "page/index/index?sidId="+sid+"&TDChannelId="+Manager.getInstance().getSourceId();            //小程序页面路径；
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title =shareTitle[num];                    // 小程序消息title
        msg.description = "小霸王《乱世曹操传》复刻版，手机上也能玩了";               // 小程序消息desc
        Bitmap bmp = null;

        if (num == 0) {
            bmp = BitmapFactory.decodeResource(
                    Manager.getInstance().activity.getResources(), R.drawable.share0);
        } else if (num == 1) {
            bmp = BitmapFactory.decodeResource(
                    Manager.getInstance().activity.getResources(), R.drawable.share1);
        } else {
            bmp = BitmapFactory.decodeResource(
                    Manager.getInstance().activity.getResources(), R.drawable.share2);
        }

        // The full bitmap is recycled once the 400x300 thumbnail exists, and only the thumbnail is
        // encoded into thumbData.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 400, 300, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);                 // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =  "";
        // WXSceneSession sends the card to a chat conversation.
        req.scene = SendMessageToWX.Req.WXSceneSession ;
        req.message = msg ;

        api.sendReq(req);
        return "1";
    }

    public static String isNavigateToMiniProgram(){
        return "1";
    }

    public static String navigateToMiniProgram(String type){

        String APP_ID="YOUR_WX_APP_ID";

        // Returns null when WeChat is missing, and also after sending the request.
        if(!isWeixinAvilible(Manager.getInstance().activity)) {
            Toast.makeText(Manager.getInstance().activity,  "请您先安装微信客户端!", Toast.LENGTH_SHORT).show();
            return null;
        }

        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api= WXAPIFactory.createWXAPI(Manager.getInstance().activity,APP_ID);

        //填充用户名和路径

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.path = "pages/index/index";           //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        // A type other than "0", "1" or "2" leaves userName unset, and a null type throws
        // NullPointerException here.
        if(type.equals("0")) {
            req.userName = "YOUR_MINI_PROGRAM_ID_0"; // 小程序的原始ID
        }
        else if(type.equals("1")) {
            req.userName = "YOUR_MINI_PROGRAM_ID_1"; // 小程序的原始ID
        }
        else if(type.equals("2")) {
            req.userName = "YOUR_MINI_PROGRAM_ID_2"; // 小程序的原始ID
        }
        //向微信发送拉起小程序的请求

        api.sendReq(req);
        return null;
    }

    /**
     * Walks every installed package looking for WeChat's package name; a null list yields false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
