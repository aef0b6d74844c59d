/*
 * Runs the game activity under Robolectric and checks what each player-facing flow leaves behind:
 * the permission prompt, the launch screen, the SDK dialogs for login, pay and exit, the WeChat
 * intents, the share chooser and the image picker. Tests call the static Manager entry points and
 * answer dialogs through answer. They read results from Manager's static strings or from
 * Robolectric's records of started activities and toasts. FakeMiCommplatform replaces the SDK
 * instance where a test needs pay to succeed or destroy to be seen.
 */
package com.cydatro.caocao.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydatro.adapter.Manager;
import com.cydatro.adapter.MiAppApplication;
import com.xiaomi.gamecenter.sdk.FakeMiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() drives create, start and resume, so each test begins with a resumed activity and a
     * live Manager.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final FrameLayout content = activity.findViewById(android.R.id.content);

    @Test
    public void appStartInitialisesXiaomiSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MiAppApplication);
        assertEquals("init_success", ShadowLog.getLogsForTag("xiaomi_sdk").get(0).msg);
    }

    @Test
    public void launchImageThenLoadingLayoutAfterTwoSeconds() {
        // Robolectric grants no runtime permission by default, so both must be asked for, in
        // FtPermission's array order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ImageView launch = (ImageView) content.getChildAt(0);
        assertEquals(R.drawable.logo, shadowOf(launch.getDrawable()).getCreatedFromResId());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, launch.getLayoutParams().height);

        // Advances the main looper clock by two seconds so that delayed work posted at launch
        // runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The same ImageView now shows the loading background, and a centred second child of 800
        // by 300 has been added.
        assertEquals(R.drawable.loadingbg, shadowOf(launch.getDrawable()).getCreatedFromResId());
        FrameLayout.LayoutParams loading = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        assertEquals(800, loading.width);
        assertEquals(300, loading.height);
        assertEquals(Gravity.CENTER, loading.gravity);
    }

    @Test
    public void deleteLaunchImageBeforeTwoSecondsKeepsLoadingAway() {
        // Called before the two seconds pass, so the delayed step must find the launch image gone
        // and add nothing: one child, hidden.
        Manager.deleteLaunchImage();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void destroyReachesTheSdk() {
        // Its constructor replaces the shared SDK instance, so the destroy that follows reaches
        // the fake and not the instance made at start-up.
        FakeMiCommplatform sdk = new FakeMiCommplatform();
        controller.pause().stop().destroy();
        assertTrue(sdk.destroyed);
    }

    private static void answer(int button) {
        // Idling first runs posted work that may show the dialog; idling after the click runs
        // whatever the button's listener posts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginGivesUidOrOneOnCancel() {
        Manager.login();
        // Positive button: the stub reports code 0 with a stored uid, which must reach thirdName2
        // as neither empty nor "1".
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNotEquals("", Manager.thirdName2);
        assertNotEquals("1", Manager.thirdName2);

        Manager.login();
        // Negative button: the stub reports -12 with no account, which the game must see as "1",
        // along with a toast.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", Manager.thirdName2);
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payLogsInFirstThenPaysAndReportsToTheGame() {
        Manager.pay("11", "order-1");
        // Nobody is logged in yet, so the dialog is the login one. After login the stub's billing
        // answers -1, and notifyPay with an empty message gives "-1,11,".
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("-1,11,", Manager.payResult);

        // Installed after the login above, so this second pay shows no dialog, and the fake's
        // answer of 0 must appear as result 1.
        FakeMiCommplatform sdk = new FakeMiCommplatform();
        Manager.pay("11", "order-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.cydatro.caocao.7", sdk.bought.getProductCode());
        assertEquals("order-1", sdk.bought.getCpOrderId());
        assertEquals(1, sdk.bought.getCount());
        assertEquals("1,11,", Manager.payResult);
    }

    @Test
    public void exitCancelledKeepsTheGameGoing() {
        Manager.exit();
        // Negative button makes the stub report 10002, and the activity must keep running.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }

    /** WeChat is another program: a stand-in package with WeChat's public certificate and a launcher. */
    private void installWeChat() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Reads the SDK's own certificate constant reflectively; setAccessible lets the read
        // succeed whatever the field's visibility.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.installPackage(info);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void inviteSendsMiniProgramCardToWeChat() throws Exception {
        installWeChat();
        // For id 42, the request must target WeChat's entry activity with a mini-program path that
        // carries the id and the mi channel, plus a thumbnail 400 pixels wide.
        Manager.openInvite("42");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
        assertEquals("page/index/index?sidId=42&TDChannelId=mi", sent.getStringExtra("_wxminiprogram_path"));
        byte[] thumb = sent.getByteArrayExtra("_wxobject_thumbdata");
        assertEquals(400, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }

    @Test
    public void miniProgramNeedsWeChat() throws Exception {
        // Drops activities started during setup so the null check below sees only what
        // navigateToMiniProgram starts.
        shadowOf(activity).clearNextStartedActivities();
        Manager.navigateToMiniProgram("1");
        assertEquals("请您先安装微信客户端!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        installWeChat();
        Manager.navigateToMiniProgram("1");
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
        // Still one toast: the second call, made with the package present, starts WeChat without
        // another toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareOpensTheShareSheetWithTheText() {
        Manager.share("come and play");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come and play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void uploadImageHandsThePickedImageToTheGame() {
        Manager.uploadImage();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String before = Manager.image;
        // A cancelled result must leave Manager.image as it was, matching FtUploadImage's early
        // return.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(before, Manager.image);

        Bitmap picked = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // receiveResult reuses the request code recorded for the pick intent, so the picker's
        // request-code check passes.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        byte[] image = Base64.decode(Manager.image, Base64.DEFAULT);
        // (3, 2) is the bottom-right pixel of the 4 by 3 image, so red there shows that the PNG
        // round trip kept the whole image; DEFAULT decoding also accepts NO_WRAP text.
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(3, 2));
    }
}
