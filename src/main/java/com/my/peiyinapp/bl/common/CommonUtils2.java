package com.my.peiyinapp.bl.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.network.config.AppConfig;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.main.PermissionActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.usercenter.LoginActivity;
import com.my.peiyinapp.ui.usercenter.WeChatServiceActivity;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.PrefUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers shared by every screen: opening the login, charge and permission pages, the common tip
 * and consent dialogs, status bar set-up, permission and network checks, date and number
 * formats, app folders and a few file and image jobs.
 */
public class CommonUtils2 {

    /** Version of the terms the user agrees to on first start; raising it asks again. */
    private static final int FIXED_CODE = 1;

    private static long lastClickTime;
    private static boolean ocrReady;
    private static final ExecutorService SIZE_EXECUTOR = Executors.newCachedThreadPool();

    public static int getFixedCode() {
        return FIXED_CODE;
    }

    /** The install channel from the manifest meta-data UMENG_CHANNEL. */
    public static String getUmengChannel() {
        try {
            Context context = MyApplication.getInstance();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            AppLogger.log("getUmengChannel " + e.getMessage());
        }
        return "default";
    }

    /** Refresh lists keep SmartRefreshLayout's own header and footer. */
    public static void initSmartRefresh() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PrefUtil.getString(context, "device_uuid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefUtil.putString(context, "device_uuid", id);
            }
        }
        return id;
    }

    public static void navigateToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void openLoginPage(Activity activity) {
        navigateToLogin(activity);
    }

    /** Opens the charge page on the given tab (0 VIP, 1 voice clone). */
    public static void openChargePageFree(Context context, int index) {
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra("index", index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openChargePage(Activity activity, int index) {
        openChargePageFree(activity, index);
    }

    /** Walks the user through the given permissions, one tip per permission. */
    public static void openPermissionPage(Context context, List<String> tips, List<String> permissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putStringArrayListExtra("tips", new ArrayList<>(tips));
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Customer service: the app's WeChat service page. */
    public static void openCustomerService(int entry, Activity activity) {
        activity.startActivity(new Intent(activity, WeChatServiceActivity.class));
    }

    public static boolean hasPermission(Context context, String permission) {
        if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the previous call came less than the given milliseconds ago. */
    public static synchronized boolean isRapidClick(long intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * Runs the tool only within the daily limit: sends logged-out users to login and others to
     * the charge page, and has the screen tell VIP users when today's uses are gone.
     */
    public static boolean isDailyLimitReached(Activity activity, ClickHandler host) {
        int result = PlayLimitChecker.checkUsage(activity);
        if (result == 2) {
            host.showToast("今日次数已用尽");
        }
        return result != 0;
    }

    /** Two-button tip; the listener gets 0 for the left (cancel) button and 1 for the right. */
    public static void showTipDialog(Context context, String msg, String cancel, String ok, final CloseListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton(cancel, (dialog, which) -> {
                    if (listener != null) listener.onClose(0);
                })
                .setPositiveButton(ok, (dialog, which) -> {
                    if (listener != null) listener.onClose(1);
                })
                .show();
    }

    public static void showTipDialogIfActive(Context context, String msg, String cancel, String ok, CloseListener listener) {
        if (isContextValid(context)) {
            showTipDialog(context, msg, cancel, ok, listener);
        }
    }

    /** Confirms a payment; 1 goes on to pay. payType 1 is WeChat, 2 Alipay. */
    public static void showPayDialog(Activity activity, int payType, CloseListener listener) {
        String way = payType == 1 ? "微信" : "支付宝";
        showTipDialogIfActive(activity, "确认使用" + way + "支付？", "取消", "确认支付", listener);
    }

    /** Asks for agreement to the user terms and privacy policy before a login. */
    public static void showAuthDialog(Activity activity, final ActionListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("请阅读并同意《用户协议》和《隐私政策》")
                .setNegativeButton("不同意", (dialog, which) -> listener.onCancel())
                .setPositiveButton("同意", (dialog, which) -> listener.onAgree())
                .show();
    }

    /** Consent dialog; a refusal is stored under prefKey. */
    public static void showConfirmDialog(final Context context, String msg, final String prefKey, final ActionListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton("拒绝", (dialog, which) -> {
                    PrefUtil.putBoolean(context, prefKey, true);
                    listener.onCancel();
                })
                .setPositiveButton("同意", (dialog, which) -> listener.onAgree())
                .show();
    }

    public static void showRecordPermissionDialog(Activity activity, final ActionListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("录音权限用于录制您的声音，拒绝后将无法使用此功能。")
                .setNegativeButton("拒绝", (dialog, which) -> listener.onCancel())
                .setPositiveButton("同意", (dialog, which) -> listener.onAgree())
                .show();
    }

    /** Tells the user a permission is off and offers the app's settings page. */
    public static void showPermissionRequiredDialog(final Activity activity, String permissionName) {
        new AlertDialog.Builder(activity)
                .setMessage("需要开启" + permissionName + "，请在设置中打开")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .show();
    }

    /** The server refused this version: offers the app market page. */
    public static void showUpgradeDialog(final Context context) {
        if (!isContextValid(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("当前版本过低，请升级到最新版本")
                .setNegativeButton("取消", null)
                .setPositiveButton("去升级", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        AppLogger.log("no app market " + e.getMessage());
                    }
                })
                .show();
    }

    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /** Moves the view's content below the status bar. */
    public static void setStatusBarPadding(Activity activity, View view) {
        if (view == null) {
            return;
        }
        int height = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = activity.getResources().getDimensionPixelSize(id);
        }
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Formats seconds since 1970 (as text) with the pattern. */
    public static String formatDateTime(String seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    public static String formatTime(String seconds, String pattern) {
        return formatDateTime(seconds, pattern);
    }

    /** Parses a date in the pattern and returns its seconds since 1970 as text. */
    public static String dateToSeconds(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            return String.valueOf(d.getTime() / 1000L);
        } catch (ParseException e) {
            return "0";
        }
    }

    /** Formats a number given as text with a DecimalFormat pattern, e.g. ("#.#", "29.90") gives "29.9". */
    public static String formatDecimal(String pattern, String value) {
        return new DecimalFormat(pattern).format(Double.parseDouble(value));
    }

    /** Counts of ten thousand or more are shown in 万, e.g. "25000" gives "2.5万". */
    public static String formatWanCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        double n = Double.parseDouble(count);
        if (n >= 10000) {
            return new DecimalFormat("#.#").format(n / 10000) + "万";
        }
        return new DecimalFormat("#").format(n);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    public static boolean isEmptyTime(String time) {
        return isEmpty(time);
    }

    /** A work's title: the first 10 characters of its text on one line. */
    public static String truncateTitle(String text) {
        if (text == null) {
            return "";
        }
        String s = text.replaceAll("[\\r\\n]", "").trim();
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    /**
     * Price of a real-person order from the anchor's table "length,price|length,price|…": the
     * first tier whose length covers the text, or the top tier for longer texts.
     */
    public static int calculateCost(String priceTable, String textLength) {
        int len = TextUtils.isEmpty(textLength) ? 0 : Integer.parseInt(textLength.trim());
        int before = 0;
        int max = 0;
        int maxPrice = 0;
        for (String tier : priceTable.split("\\|")) {
            String[] t = tier.split(",");
            int tierLen = Integer.parseInt(t[0].trim());
            int price = Integer.parseInt(t[1].trim());
            if (len > before && len <= tierLen) {
                return price;
            }
            if (tierLen > max) {
                max = tierLen;
                maxPrice = price;
            }
            before = tierLen;
        }
        return maxPrice;
    }

    /** The price table as text, one tier a line. */
    public static String buildPriceDesc(String priceTable) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(priceTable)) {
            return "";
        }
        for (String tier : priceTable.split("\\|")) {
            String[] t = tier.split(",");
            if (t.length < 2) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(t[0].trim()).append("字以内：￥").append(t[1].trim());
        }
        return sb.toString();
    }

    /** The "base" block of a request body. */
    public static Map<String, Object> buildBaseInfo() {
        return AppConfig.getBaseHeader();
    }

    /** True when the server's AIGC head clip is newer than the one downloaded. */
    public static boolean isAigcVersionChanged() {
        int stored = (Integer) PrefUtil.get(MyApplication.getInstance(), "aigc_head_version", 0);
        return stored != RemoteConfig.getInstance().getAigcHeadVersion();
    }

    public static void initOcr() {
        ocrReady = true;
    }

    public static boolean isOcrReady() {
        return ocrReady;
    }

    /** App folders that need no storage permission. */
    public static void createDirectories() {
        StoragePaths.getCacheDir();
        StoragePaths.ensureTmpDir();
    }

    /** Creates every working folder on the storage card. */
    public static void createAppFolders() {
        StoragePaths.ensureRootDir();
        String[] dirs = {StoragePaths.getConfDir(), StoragePaths.getRootConfDir(), StoragePaths.getSignDir(),
                StoragePaths.getVoiceDataDir(), StoragePaths.getMusicDirPath(), StoragePaths.getTmpDir(),
                StoragePaths.getTmpMixDir(), StoragePaths.getWorksDir(), StoragePaths.getImgDir(),
                StoragePaths.getLogDir(), StoragePaths.getSamplesDir(), StoragePaths.getDelayDir()};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }

    /** Storage became usable: creates the folders and lets the home screen load its data. */
    public static void initAppState(Context context) {
        createAppFolders();
        RxBus.get().post("refresh", new RefreshEvent<>("init_sdcard"));
    }

    /**
     * Writes a silent MP3 of the given seconds to sign/.delay/&lt;seconds*10&gt;.mp3 (used as pauses
     * in mixes): MPEG-1 Layer III frames, 44.1 kHz mono 64 kbit/s, with no audio data.
     */
    public static void createAudioFile(float seconds) {
        File file = new File(StoragePaths.getDelayDir() + Math.round(seconds * 10) + ".mp3");
        if (file.exists() || seconds <= 0) {
            return;
        }
        int frames = Math.round(seconds * 44100f / 1152f);
        byte[] frame = new byte[208];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x50;
        frame[3] = (byte) 0xC0;
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            AppLogger.log("createAudioFile " + e.getMessage());
        }
    }

    public static String readAssetFile(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            AppLogger.log("readAssetFile " + e.getMessage());
        }
        return sb.toString().trim();
    }

    /** Reads a file written with DesCipher.encrypt under the key, and decrypts it. */
    public static String readTextFile(String path, String key) {
        return DesCipher.decrypt(FileUtils.readTextFile(path).trim(), key);
    }

    public static void saveBitmapAsJpeg(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    public static void saveBitmapAsPng(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    private static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            AppLogger.log("saveBitmap " + format + " " + e.getMessage());
        }
    }

    public static void saveImagesToGallery(List<String> paths, Context context) {
        for (String path : paths) {
            FileUtils.saveToGallery(context, path, "image/png");
        }
    }

    /** Downloads an image; null when it cannot be loaded. Call off the main thread. */
    public static Bitmap loadBitmapFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Measures an image or video in the background and hands {width, height} to the listener. */
    public static void getImageSizeAsync(final String path, final ActionListener listener) {
        SIZE_EXECUTOR.execute(() -> {
            int[] size = new int[2];
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0) {
                size[0] = options.outWidth;
                size[1] = options.outHeight;
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    size[0] = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    size[1] = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (Exception e) {
                    AppLogger.log("getImageSizeAsync " + e.getMessage());
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onPermissionResult(size));
        });
    }

    /** MediaStore row for a video saved to the gallery. */
    public static ContentValues buildVideoContentValues(File file, long time, long duration, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, duration);
        return values;
    }

    /**
     * Shares a work to WeChat as a mini-program card opening the page at the given path (the cover
     * is the mini program's own).
     */
    public static void shareMiniProgram(Activity activity, String path, String title, String iconUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = RemoteConfig.getInstance().getPrefixShareUrl();
        program.userName = RemoteConfig.getInstance().getShareVipSmallId();
        program.path = path;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = program;
        message.title = title;
        message.description = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
