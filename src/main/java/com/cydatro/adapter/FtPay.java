/*
 * Implements Pay on top of the Xiaomi game center SDK. The public pay, exit and login methods only
 * record state and post a message (0, 1, 2) to handlerPay, which makes the SDK call on the
 * handler's thread. Login and payment are chained through pid: a login with pid 0 reports the uid
 * to Manager.thirdName2, while a successful login with pid above 0 continues into payment. Payment
 * sends Manager's order id and productCodes[pid - 1] to the SDK and reports the outcome through
 * Manager.notifyPay. uid and session keep the logged-in account between calls.
 */
package com.cydatro.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cydatro.tool.Pay;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class FtPay implements Pay {

    /**
     * Indexed by pid - 1, so valid pids are 1 to 22. For example, pid 11 gives index 10,
     * "com.cydatro.caocao.7", and pids 8 to 10 map to the empty entries.
     */
    private static String[] productCodes = new String[]{
            "com.cydatro.caocao.1", "com.cydatro.caocao.2", "com.cydatro.caocao.3", "com.cydatro.caocao.4",
            "com.cydatro.caocao.5", "com.cydatro.caocao.6", "com.cydatro.caocao.6", "", "", "",
            "com.cydatro.caocao.7", "com.cydatro.caocao.8", "com.cydatro.caocao.9", "com.cydatro.caocao.10",
            "com.cydatro.caocao.11", "com.cydatro.caocao.12", "com.cydatro.caocao.13", "com.cydatro.caocao.14",
            "com.cydatro.caocao.15", "com.cydatro.caocao.16", "com.cydatro.caocao.17", "com.cydatro.caocao.18" };

    private String session;

    public Activity activity;

    /**
     * 0 means no purchase is pending, which makes a successful login report the uid instead of
     * paying.
     */
    private int pid = 0;
    /**
     * Written only by SDK callbacks: a login callback sets 1, a pay callback sets -1, or 1 on code
     * 0.
     */
    private int result = 0;
    /**
     * Stays empty until a successful login, and _payMoney tests it to decide whether to log in
     * first.
     */
    private String uid = "";

    /**
     * Message codes: 0 pays, 1 exits and 2 logs in.
     */
    public Handler handlerPay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                toPay();
            }
            else if(msg.what == 1){
                toExit();
            }
            else if(msg.what == 2){
                toLogin();
            }
        }
    };

    public FtPay(Activity act) {
        this.activity = act;

        FtPermission.checkPermission(activity,new int[]{0,1});

        MiCommplatform.getInstance().onMainActivityCreate(activity);
    }

    @Override
    public String pay(int pid) {
        // pid is stored before posting so toPay reads it. "0" returns at once, and the real
        // outcome arrives later through Manager.notifyPay.
        this.pid = pid;
        handlerPay.sendEmptyMessage(0);
        return "0";
    }

    @Override
    public void exit(){
        handlerPay.sendEmptyMessage(1);
    }

    @Override
    public void login(){
        handlerPay.sendEmptyMessage(2);
    }

    public String getPayDes() {
        // pid 0 or above 22 throws ArrayIndexOutOfBoundsException.
        return productCodes[pid - 1];
    }

    private void toPay() {
        _payMoney();
    }

    private void toExit(){
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 确认退出
                if (code == 10001) {
                    // Only SDK code 10001 finishes the activity and ends the process; any other
                    // code leaves the game running.
                    activity.finish();
                    System.exit(0);
                }
            }
        });
    }

    private void toLogin(){
        // Clearing pid makes the login callback publish the uid rather than start a purchase.
        pid = 0;
        _login();
    }

    private void _login() {
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // Set to 1 whatever the login outcome is.
                result = 1;
                switch (code) {
                    // 登录失败
                    case -102:
                        // Failure, cancel and unknown codes all write "1" to thirdName2, while
                        // success writes the uid when no purchase is pending.
                        Manager.thirdName2 = "1";
                        Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                        break;
                    // 取消登录
                    case -12:
                        Manager.thirdName2 = "1";
                        Toast.makeText(activity, "取消登录", Toast.LENGTH_SHORT).show();
                        break;
                    // 登录成功
                    case 0:
                        uid = accountInfo.getUid();
                        session = accountInfo.getSessionId();
                        // pid above 0 means this login was started by _payMoney, so the purchase
                        // resumes through toPay, which now finds uid set.
                        if(pid==0) {
                            Manager.thirdName2 = uid;
                        }
                        else if(pid>0){
                            toPay();
                        }
                        break;
                    // 登录进行中
                    case -18006:
                        // Login still in progress; nothing changes and a later callback carries
                        // the outcome.
                        break;
                    default:
                        Toast.makeText(activity, "登录失败code"+code, Toast.LENGTH_SHORT).show();
                        Manager.thirdName2 = "1";
                        break;
                }
            }
        });
    }

    private void _payMoney() {
        // Until a login succeeds this takes the login branch; pid was already set by pay, so the
        // login callback comes back here.
        if(uid == ""){
            _login();
        }
        else {
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(Manager.getInstance().js_order);
            miBuyInfo.setProductCode(getPayDes());
            // One unit per order, identified by Manager's current js_order.
            miBuyInfo.setCount(1);
            // 调用发起支付的方法
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // Defaults to -1 and becomes 1 only on code 0, so a success reaches notifyPay
                    // as (1, pid, "") and anything else as (-1, pid, "").
                    result = -1;
                    switch (code) {
                        // 支付成功
                        case 0:
                            result = 1;
                            break;
                        default:
                            break;
                    }
                    if (result == 1) {
                        Manager.notifyPay(result, pid, "");
                    } else {
                        Manager.notifyPay(result, pid, "");
                    }
                }
            });
        }
    }
}
