/*
 * Drives the me tab's account jobs through the app's own screens with AppDriver, against the
 * StubServer that ServerSetting.connect() returns: SMS login and logout, login error messages,
 * mail registration with password login and recovery, profile edits, feedback with a picture, and
 * the about, contact, WeChat service and invite pages. Before each test, pointAtServer registers
 * an external storage dir and reconnects. Each test then taps and types by view id or shown text,
 * and waits with until or waitFor for the asynchronous replies. Results are read back from
 * UserManager, from ShadowToast and ShadowDialog, and from view texts. Tests that switch accounts
 * use the shared logout helper.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.my.peiyinapp.AppDriver;
import com.my.peiyinapp.ServerSetting;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.AppLogger;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.fragment.UserCenterFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The account jobs of the me tab, through the screens as the app opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static StubServer server;
    Context context;
    AppDriver app;

    @Before
    public void pointAtServer() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // Gives Robolectric an external storage directory, so app code that asks about external
        // storage finds one.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        server = ServerSetting.connect();
        app = new AppDriver();
    }

    /**
     * String.valueOf turns a missing toast (null) into the text "null", so the equals and contains
     * checks made on it never throw.
     */
    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens SettingsActivity, taps the logout item and confirms in its dialog. It then waits until
     * UserManager reports no login, so the next step sees the guest state.
     */
    private void logout() throws Exception {
        app.open(new Intent(context, SettingsActivity.class));
        app.tap("退出登录");
        app.tap("退出");
        app.until(() -> !UserManager.getInstance().isLogin());
    }

    @Test
    public void smsLoginShowsTheUserOnTheMeTabAndLogoutShowsTheGuest() throws Exception {
        // The second argument carries the inviter's id in theInviteListShowsTheInvitedUser; here
        // no inviter is given.
        app.loginBySms("13800000101", "");
        String id = UserManager.userId;
        // A bare FragmentActivity hosts the me tab, and commitNow attaches it at once, so
        // getView() is not null on the next lines.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterFragment me = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        assertEquals("ID：" + id, ((TextView) me.getView().findViewById(R.id.m_userinfo_tv)).getText().toString());
        assertEquals("13800000101", ((TextView) me.getView().findViewById(R.id.m_name_tv)).getText().toString());

        logout();
        // Called by hand after logout so the fragment reads the user again; without it the name
        // view would still show the phone number.
        me.refreshVipStatus();
        assertEquals(context.getString(R.string.login_hint), ((TextView) me.getView().findViewById(R.id.m_name_tv)).getText().toString());
    }

    @Test
    public void wrongCodeEmptyPhoneAndUntickedAgreementGetTheAppsMessages() throws Exception {
        app.open(new Intent(context, OtherLoginActivity.class));
        OtherLoginActivity screen = (OtherLoginActivity) app.current();
        // No phone number has been typed yet, so asking for a code only gives the toast.
        app.tap("m_code_tv");
        assertEquals("请输入手机号", toast());

        app.type("m_phone_et", "13800000102");
        app.tap("m_code_tv");
        // authCode is filled once the code request returns. The code typed is always a different
        // one: if the sent code is 111111 the test types 222222, otherwise 111111.
        app.until(() -> screen.authCode != null);
        app.type("m_code_et", screen.authCode.equals("111111") ? "222222" : "111111");
        app.tap("m_confirm_btn");
        // The agreement box is unticked, so confirming opens the agreement dialog first; tapping
        // 同意 goes on to the server, which rejects the code.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        app.tap("同意");
        assertEquals("验证码错误", toast());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void registerFromTheLoginScreenThenLogInByPasswordAndRecoverIt() throws Exception {
        app.open(new Intent(context, OtherLoginActivity.class));
        app.tap("密码登录");
        app.tap("注册");
        app.tap("skip");
        app.type("input_mail", "reader@example.com");
        app.type("input_pd", "secret1");
        app.type("confirm_pd", "secret1");
        app.tap("m_choice_iv");
        app.tap("confirm");
        // Registration waits up to 20 s for the completion screen, whose 去登录 leads back to the
        // login screen.
        app.waitFor("UserInoComppleteActivity", 20_000);

        app.tap("去登录");
        app.tap("密码登录");
        app.type("m_phone_et", "reader@example.com");
        app.type("m_code_et", "secret1");
        app.tap("m_choice_iv");
        app.tap("m_confirm_btn");
        app.until(() -> UserManager.getInstance().isLogin());
        assertEquals("reader@example.com", UserManager.getInstance().email);

        logout();
        app.open(new Intent(context, OtherLoginActivity.class));
        app.tap("密码登录");
        app.type("m_phone_et", "reader@example.com");
        // secret2 is not the registered password secret1, so this login must fail with the
        // server's message.
        app.type("m_code_et", "secret2");
        app.tap("m_choice_iv");
        app.tap("m_confirm_btn");
        app.until(() -> toast().contains("用户名或密码错误"));
        assertFalse(UserManager.getInstance().isLogin());

        app.tap("m_forget_tv");
        app.type("input_mail", "reader@example.com");
        // the mail the stand-in sends is printed on its output, where the account's owner reads it
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The mail StubServer sends is printed to System.out, so output is caught in a buffer; the
        // finally block puts the real stream back even when the wait fails.
        System.setOut(new PrintStream(printed, true));
        try {
            app.tap("confirm");
            app.until(() -> toast().contains("reader@example.com"));
        } finally {
            System.setOut(out);
        }
        Matcher mail = Pattern.compile("Mail to reader@example.com: (\\S+)").matcher(printed.toString());
        assertTrue(printed.toString(), mail.find());
        app.back();
        app.type("m_code_et", mail.group(1));
        app.tap("m_confirm_btn");
        app.until(() -> UserManager.getInstance().isLogin());
        assertEquals("reader@example.com", UserManager.getInstance().email);
    }

    @Test
    public void profileEditsReachTheServer() throws Exception {
        app.loginBySms("13800000103", "");
        app.open(new Intent(context, SettingsActivity.class));
        app.tap("个人资料");
        app.type("m_name_et", "小明");
        app.tap("save_tv");
        app.until(() -> "保存成功".equals(toast()));
        // Reloads the user from the server, so the check sees what the server stored and not only
        // the local edit.
        UserManager.refreshUser();
        assertEquals("小明", UserManager.getInstance().name);
    }

    @Test
    public void feedbackGoesWithAPicture() throws Exception {
        app.loginBySms("13800000104", "");
        // Maps the app's package to the process uid, the calling uid and the app uid, so a package
        // lookup by any of them finds this app.
        for (int uid : new int[]{android.os.Process.myUid(), android.os.Binder.getCallingUid(), context.getApplicationInfo().uid}) {
            shadowOf(context.getPackageManager()).setPackagesForUid(uid, context.getPackageName());
        }
        // Both the permission and its app-op are set to allowed, so either kind of all-files
        // access check passes.
        shadowOf((android.app.Application) context).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        shadowOf(context.getSystemService(android.app.AppOpsManager.class)).setMode("android:manage_external_storage",
                android.os.Process.myUid(), context.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        // A 64-byte file of zeros in the public Pictures dir; the picker row is then tapped by its
        // file name.
        Files.write(new File(pics, "shot.png").toPath(), new byte[64]);

        app.open(new Intent(context, FeedBackTypeActivity.class));
        app.tap("submit_tv");
        FeedBackActivity2 feedback = (FeedBackActivity2) app.current();
        app.tap("m_pic_iv");
        app.tap("shot.png");
        app.tap("OK");
        // Waits until the chosen picture is in picUrls, before the text and the number are typed
        // and the feedback is sent.
        app.until(() -> feedback.picUrls.size() == 1);
        app.type("m_feedback_et", "导出的音频没有声音");
        app.type("m_mobile_et", "13800000104");
        app.tap("m_commit_tv");
        app.waitFor("FeedBackResultActivity", 20_000);
    }

    /** The feedback screen's loading dialog, shown and closed at once from a worker thread, does not stay up. */
    @Test
    public void loadingShownAndClosedFromAWorkerDoesNotStay() throws Exception {
        app.open(new Intent(context, FeedBackTypeActivity.class));
        app.tap("submit_tv");
        FeedBackActivity2 feedback = (FeedBackActivity2) app.current();
        // showLoading and dismissLoading run one right after the other off the main thread; join,
        // then settle, lets the main looper run whatever they posted before the dialog is checked.
        Thread worker = new Thread(() -> {
            feedback.showLoading("提交中...");
            feedback.dismissLoading();
        });
        worker.start();
        worker.join();
        app.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutOpensTheLogsAndAHelpPage() throws Exception {
        AppLogger.debugEnabled = true;
        app.open(new Intent(context, AboutActivity.class));
        app.tap("m_log_ll");
        app.waitFor("LogActivity", 5_000);
        app.back();
        app.tap("m_privacy_ll");
        assertEquals("HelpActivity", app.waitFor("HelpActivity", 5_000).getClass().getSimpleName());
        assertTrue(app.current().getIntent().getStringExtra("url").startsWith("https://"));
    }

    @Test
    public void theContactPageShowsTheChannelsOfTheRemoteConfig() throws Exception {
        boolean[] loaded = {false};
        // The flag is set from the load callback; until waits for it, so the contact page opens
        // only after the remote config holds its channels.
        RemoteConfig.getInstance().loadConfig(() -> loaded[0] = true);
        app.until(() -> loaded[0]);
        app.open(new Intent(context, AboutActivity.class));
        app.tap("m_contact_ll");
        app.waitFor("ContactActivity", 5_000);
        assertTrue(((TextView) app.find("m_contact_tv")).getText().toString().contains("service@example.com"));
    }

    @Test
    public void theWeChatServicePageShowsTheServedQrCode() throws Exception {
        app.loginBySms("13800000107", "");
        WeChatServiceActivity screen = (WeChatServiceActivity) app.open(new Intent(context, WeChatServiceActivity.class));
        // qrBean is filled when the QR reply arrives; its image URL must lie under the server's
        // /files/ path.
        app.until(() -> screen.qrBean != null);
        assertTrue(screen.qrBean.getQr_code().startsWith(server.url() + "/files/"));
    }

    @Test
    public void theInviteListShowsTheInvitedUser() throws Exception {
        app.loginBySms("13800000105", "");
        // The first user's id is kept and passed as the inviter when the second number logs in;
        // the first user then logs in again to see the list.
        String inviter = UserManager.userId;
        logout();
        app.loginBySms("13800000106", inviter);
        app.settle();
        logout();
        app.loginBySms("13800000105", "");

        app.open(new Intent(context, InvitedActivity.class));
        app.until(() -> app.current().findViewById(R.id.recycler_view) != null
                && app.current().findViewById(R.id.recycler_view).getVisibility() == android.view.View.VISIBLE);
        // the row: the invitation's time
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        app.until(() -> app.texts().stream().anyMatch(t -> t.startsWith(today)));
    }
}
