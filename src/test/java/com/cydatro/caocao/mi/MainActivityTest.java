package com.cydatro.caocao.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ImageView launch = (ImageView) content.getChildAt(0);
        assertEquals(R.drawable.logo, shadowOf(launch.getDrawable()).getCreatedFromResId());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, launch.getLayoutParams().height);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(R.drawable.loadingbg, shadowOf(launch.getDrawable()).getCreatedFromResId());
        FrameLayout.LayoutParams loading = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        assertEquals(800, loading.width);
        assertEquals(300, loading.height);
        assertEquals(Gravity.CENTER, loading.gravity);
    }

    @Test
    public void deleteLaunchImageBeforeTwoSecondsKeepsLoadingAway() {
        Manager.deleteLaunchImage();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void destroyReachesTheSdk() {
        FakeMiCommplatform sdk = new FakeMiCommplatform();
        controller.pause().stop().destroy();
        assertTrue(sdk.destroyed);
    }

    private static void answer(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginGivesUidOrOneOnCancel() {
        Manager.login();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNotEquals("", Manager.thirdName2);
        assertNotEquals("1", Manager.thirdName2);

        Manager.login();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", Manager.thirdName2);
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payLogsInFirstThenPaysAndReportsToTheGame() {
        Manager.pay("11", "order-1");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("-1,11,", Manager.payResult);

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
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }
}
