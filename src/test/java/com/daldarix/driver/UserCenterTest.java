/*
 * Tests the user center screen and each screen its menu rows open, running under Robolectric after
 * Driver.login. Each test checks both the screens and the driver records that stub.Stubs reports.
 * A row is found by building each row view from the list adapter and matching its texts, then
 * tapped through performItemClick, and the started screen is taken with Driver.next. Services, GPS
 * fixes, running-service lists, notification and network state are set through Robolectric
 * shadows, so the status and driver-location screens see a chosen device state.
 */
package com.daldarix.driver;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarix.driver.activity.AppStatusActivity;
import com.daldarix.driver.activity.DriverLocationActivity;
import com.daldarix.driver.activity.FeedbackActivity;
import com.daldarix.driver.activity.LoginActivity;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.activity.MyOrderActivity;
import com.daldarix.driver.activity.ProfileActivity;
import com.daldarix.driver.activity.RechargeDepositActivity;
import com.daldarix.driver.activity.RewardAndPunishmentActivity;
import com.daldarix.driver.activity.WebViewActivity;
import com.daldarix.driver.activity.WithdrawActivity;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.Request;
import com.daldarix.driver.service.LocationService;
import com.daldarix.driver.service.PushService;
import com.daldarix.driver.service.UpgradeService;
import com.daldarix.driver.fragment.UpgradeDialogFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user center and what its rows open, each run from the app's start against the stand-ins.
 * Jobs that change the driver's data use drivers other than Driver.MOBILE, so other tests keep
 * theirs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterTest {

    // ---- helpers ----

    /** The user center as the main screen opens it. */
    private static ActivityController<ProfileActivity> openProfile(MainActivity main) {
        // setup() brings the screen to resumed, so its lists are filled as they would be on
        // arrival.
        return Robolectric.buildActivity(ProfileActivity.class, new Intent(main, ProfileActivity.class)).setup();
    }

    private static ListView menu(Activity profile) {
        return (ListView) profile.findViewById(R.id.list_view_setting);
    }

    private static void tapRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so matching does not
            // depend on which rows are on screen. That fresh view is then passed to
            // performItemClick with id 0.
            View row = list.getAdapter().getView(i, null, list);
            if (Screen.texts(row).contains(label)) {
                list.performItemClick(row, i, 0);
                // Runs what the click posted before the caller looks for the started screen.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The test fails here if no row has that label.
        throw new AssertionError("no row " + label);
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins all rows' texts into one list, so a label row followed by its value gives
            // label, value, and so on.
            texts.addAll(Screen.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** Taps the menu row and starts the screen it asked for. */
    private static <T extends Activity> T openFromMenu(Activity profile, String label, Class<T> type) {
        tapRow(menu(profile), label);
        return Driver.next(profile, type);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tapAndSee(Activity activity, int id, String shown) {
        activity.findViewById(id).performClick();
        // The text may appear anywhere in the window, which covers messages shown after a request
        // returns.
        Driver.waitFor(() -> Screen.texts(activity).contains(shown));
    }

    private static void tapAndClose(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Success is judged only by the screen finishing.
        Driver.waitFor(() -> activity.isFinishing());
    }

    private static JsonObject driverOnServer(String mobile) {
        return JsonParser.parseString(stub.Stubs.driver(mobile)).getAsJsonObject();
    }

    /** The location service the main screen started, created as Android would, then a GPS fix. */
    private static void locate(double latitude, double longitude) {
        // Only create() runs, and that must be enough for the service to take the fix that
        // follows.
        Robolectric.buildService(LocationService.class).create();
        Driver.gps(latitude, longitude);
        // The latitude is matched exactly, so the wait ends on this fix and not on an earlier one.
        Driver.waitFor(() -> App.currentLocation != null && App.currentLocation.getLatitude() == latitude);
    }

    /** What ActivityManager reports as running, as Android would with these services up. */
    private static void servicesRunning(Class<?>... services) {
        // Replaces ActivityManager's whole list, so each call must name every service that should
        // appear running; a call with no classes means none are running.
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), service);
            list.add(info);
        }
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(list);
    }

    /** The services started since the last call, by class name. */
    private static Map<String, Intent> startedServices() {
        Map<String, Intent> started = new HashMap<>();
        // Drains the application's queue of started services. A call before an action clears old
        // starts, and a call after it returns only the new ones. A class started twice keeps its
        // last Intent.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.put(intent.getComponent().getClassName(), intent);
        }
        return started;
    }

    private static byte[] readBytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. The whole body is
            // kept in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---- user center ----

    @Test
    public void userCenterShowsDriverAndEveryRowOpensItsScreen() throws Exception {
        MainActivity main = Driver.login();
        // The settings carry the about and terms URLs checked at the end, so they must be loaded
        // first.
        Driver.waitFor(() -> App.appSetting != null);
        ProfileActivity profile = openProfile(main).get();
        Screen.shoot(profile, "user_center");
        assertTrue(Screen.texts(profile).contains("王建国"));
        // Checks the exact label and value pairs of the profile list, the phone number included.
        assertEquals(Arrays.asList("姓名", "王建国", "手机号", Driver.MOBILE, "修改密码"),
                rows((ListView) profile.findViewById(R.id.list_view_profile)));
        // Exactly eleven menu rows in this order; a new or moved row fails the test.
        assertEquals(Arrays.asList("充值保证金", "提现", "我的订单", "奖惩记录", "司机位置", "关于我们", "服务条款",
                "意见反馈", "检查更新", "应用状态", "退出登录"), rows(menu(profile)));

        // Pairs of label and expected activity for the seven rows that open their own screen. The
        // two web rows are checked below, and update check and logout have their own tests.
        Object[][] targets = {{"充值保证金", RechargeDepositActivity.class}, {"提现", WithdrawActivity.class},
                {"我的订单", MyOrderActivity.class}, {"奖惩记录", RewardAndPunishmentActivity.class},
                {"司机位置", DriverLocationActivity.class}, {"意见反馈", FeedbackActivity.class},
                {"应用状态", AppStatusActivity.class}};
        for (Object[] target : targets) {
            @SuppressWarnings("unchecked")
            Activity opened = openFromMenu(profile, (String) target[0], (Class<Activity>) target[1]);
            // Each opened screen must still be running after setup.
            assertFalse((String) target[0], opened.isFinishing());
        }

        WebViewActivity about = openFromMenu(profile, "关于我们", WebViewActivity.class);
        // The about row must load exactly the about_url from the app settings.
        assertEquals(App.appSetting.about_url, shadowOf(webView(about)).getLastLoadedUrl());
        Screen.shoot(about, "web_view_about");
        WebViewActivity terms = openFromMenu(profile, "服务条款", WebViewActivity.class);
        assertEquals(App.appSetting.user_agreement_url, shadowOf(webView(terms)).getLastLoadedUrl());
        // Also fetches the terms page itself and expects a known phrase in its UTF-8 body.
        assertTrue(new String(readBytes(App.appSetting.user_agreement_url), "UTF-8").contains("司机用户协议"));
    }

    private static WebView webView(Activity activity) {
        // The WebView is taken as the content frame's first child, so the screen is expected to
        // set it as its whole content.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void logoutEndsSessionAndReturnsToLogin() throws Exception {
        MainActivity main = Driver.login();
        ProfileActivity profile = openProfile(main).get();
        tapRow(menu(profile), "退出登录");
        // Logout closes both the user center and the main screen, and the login screen is started
        // from the user center.
        Driver.waitFor(() -> profile.isFinishing());
        assertTrue(main.isFinishing());
        LoginActivity login = Driver.next(profile, LoginActivity.class);
        Screen.shoot(login, "after_logout");
        // The server now treats the old session as logged out, so a wallet read returns
        // ERROR_UNLOGINED.
        assertEquals(JsonResult.ERROR_UNLOGINED, Request.get("/v1/account-read/wallet").code);
    }

    // ---- profile edits ----

    @Test
    public void avatarPickedCroppedUploadedAndShown() throws Exception {
        String mobile = "13800138003";
        // Granted up front so the picker does not stop to ask for camera or storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Driver.login(mobile);
        ProfileActivity profile = openProfile(main).get();
        profile.findViewById(R.id.avatar).performClick();
        Driver.waitFor(() -> profile.getFragmentManager().findFragmentByTag("ImagePickerFragment") != null);
        DialogFragment picker = (DialogFragment) profile.getFragmentManager().findFragmentByTag("ImagePickerFragment");
        Screen.shoot(picker.getDialog().getWindow().getDecorView(), "image_picker");
        ShadowActivity shadow = shadowOf(profile);
        // Clears earlier starts so that the next started-for-result Intent is the picker's.
        shadow.clearNextStartedActivities();

        // A pick the driver backs out of starts no crop.
        picker.getView().findViewById(R.id.dialog_image_picker_choose).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick must start nothing else, in particular no crop.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        // A picture from the album, cropped, is uploaded.
        File photo = new File(profile.getFilesDir(), "photo.png");
        // A 48 by 48 red PNG: its width is checked later on the shown avatar, and its bytes must
        // match the upload.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picker.getView().findViewById(R.id.dialog_image_picker_choose).performClick();
        pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the crop result to the output Uri itself, copying the original bytes,
        // before reporting success.
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        // The upload is asynchronous and counts as done once App.userInfo.headimgurl is set.
        Driver.waitFor(() -> App.userInfo.headimgurl != null && !App.userInfo.headimgurl.isEmpty());
        assertNull(profile.getFragmentManager().findFragmentByTag("ImagePickerFragment"));
        assertEquals(App.userInfo.headimgurl, driverOnServer(mobile).get("headimgurl").getAsString());
        byte[] uploaded = readBytes(App.userInfo.headimgurl);
        // The stored picture must match the PNG written above byte for byte, since the crop output
        // is a copy of it.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded);
        waitForPicture(profile, 48);
        Screen.shoot(profile, "profile_avatar");

        // The next visit loads it from the server.
        ProfileActivity again = openProfile(main).get();
        // A new user center instance must show the picture from the server URL alone.
        waitForPicture(again, 48);
    }

    private static void waitForPicture(Activity activity, int width) {
        // Waits for a bitmap of the given width, such as 48, so a placeholder of another size does
        // not count.
        ImageView avatar = (ImageView) activity.findViewById(R.id.avatar);
        Driver.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == width);
    }

    @Test
    public void nameRefusedWhenEmptyThenSavedAndShown() throws Exception {
        String mobile = "13800138004";
        ActivityController<ProfileActivity> center = openProfile(Driver.login(mobile));
        // Tapping the name row starts another ProfileActivity that acts as the edit form.
        tapRow((ListView) center.get().findViewById(R.id.list_view_profile), "姓名");
        ProfileActivity form = Driver.next(center.get(), ProfileActivity.class);
        assertEquals("刘强", ((EditText) form.findViewById(R.id.input_driver_name)).getText().toString());

        // A name of a single space is refused, and the form stays open.
        type(form, R.id.input_driver_name, " ");
        tapAndSee(form, R.id.button_save_name, "姓名不能为空");
        assertFalse(form.isFinishing());
        Screen.shoot(form, "profile_name_refused");

        type(form, R.id.input_driver_name, "刘志强");
        tapAndClose(form, R.id.button_save_name);
        // Pause and resume make the user center show the new name; the shown text and the server
        // record must both change.
        center.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts(center.get()).contains("刘志强"));
        assertEquals("刘志强", driverOnServer(mobile).get("driver_name").getAsString());
    }

    @Test
    public void passwordChecksRefusalAndChange() throws Exception {
        String mobile = "13800138002";
        ProfileActivity center = openProfile(Driver.login(mobile)).get();
        tapRow((ListView) center.findViewById(R.id.list_view_profile), "修改密码");
        ProfileActivity form = Driver.next(center, ProfileActivity.class);

        // The form's own checks: nothing reaches the server.
        type(form, R.id.input_old_password, Driver.PASSWORD);
        // 654321 and 654320 differ only in the last digit, so the form shows a snackbar and sends
        // nothing.
        type(form, R.id.input_new_password, "654321");
        type(form, R.id.input_new_password2, "654320");
        form.findViewById(R.id.button_modify_password).performClick();
        // Only the snackbar's appearance is checked, not its text.
        Driver.waitFor(() -> form.findViewById(android.support.design.R.id.snackbar_text) != null);
        type(form, R.id.input_old_password, "");
        tapAndSee(form, R.id.button_modify_password, "请输入原密码");
        type(form, R.id.input_old_password, Driver.PASSWORD);
        type(form, R.id.input_new_password, "");
        tapAndSee(form, R.id.button_modify_password, "请输入新密码");
        // None of the three refusals changed the stored password.
        assertEquals(Driver.PASSWORD, driverOnServer(mobile).get("password").getAsString());

        type(form, R.id.input_new_password, "654321");
        // A wrong old password with matching new ones gets past the form's checks and is refused
        // by the server.
        type(form, R.id.input_old_password, "111111");
        type(form, R.id.input_new_password2, "654321");
        tapAndSee(form, R.id.button_modify_password, "原密码错误");
        Screen.shoot(form, "profile_password_refused");

        type(form, R.id.input_old_password, Driver.PASSWORD);
        tapAndClose(form, R.id.button_modify_password);
        assertEquals("654321", driverOnServer(mobile).get("password").getAsString());

        // Back to the password the other tests use.
        tapRow((ListView) center.findViewById(R.id.list_view_profile), "修改密码");
        // Restores Driver.PASSWORD for this driver so that later logins with it still work.
        ProfileActivity back = Driver.next(center, ProfileActivity.class);
        type(back, R.id.input_old_password, "654321");
        type(back, R.id.input_new_password, Driver.PASSWORD);
        type(back, R.id.input_new_password2, Driver.PASSWORD);
        tapAndClose(back, R.id.button_modify_password);
        assertEquals(Driver.PASSWORD, driverOnServer(mobile).get("password").getAsString());
    }

    // ---- the menu's own screens ----

    @Test
    public void feedbackRefusedWhenEmptyThenSent() throws Exception {
        ProfileActivity profile = openProfile(Driver.login()).get();
        FeedbackActivity feedback = openFromMenu(profile, "意见反馈", FeedbackActivity.class);
        // An empty submission is refused with a message, and the screen stays open.
        tapAndSee(feedback, R.id.button_submit_feedback, "请输入反馈内容");
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.input_feedback, "夜间接单提示音太小，希望能调大。");
        Screen.shoot(feedback, "feedback");
        tapAndClose(feedback, R.id.button_submit_feedback);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The whole driver record is searched as text for the submitted feedback.
        assertTrue(driverOnServer(Driver.MOBILE).toString().contains("夜间接单提示音太小，希望能调大。"));
    }

    @Test
    public void checkUpgradeOffersOptionalMandatoryOrNone() throws Exception {
        ProfileActivity profile = openProfile(Driver.login()).get();
        // Drains earlier service starts so that the upgrade tap's start is the only one seen
        // below.
        startedServices();
        try {
            stub.Stubs.setLatestVersion("1.1.0", false);
            // 1.1.0 is out and optional: its page, "upgrade now" downloads it and opens the package.
            UpgradeDialogFragment dialog = checkUpgrade(profile);
            View view = dialog.getView();
            assertEquals("发现新版本：1.1.0", ((TextView) view.findViewById(R.id.upgrade_dialog_version)).getText().toString());
            // The dialog's web view loads the version page, checked only by its path suffix.
            assertTrue(shadowOf((WebView) view.findViewById(R.id.upgrade_dialog_html)).getLastLoadedUrl().endsWith("/page/version"));
            assertTrue(view.findViewById(R.id.upgrade_dialog_button_next).isShown());
            Screen.shoot(dialog.getDialog().getWindow().getDecorView(), "upgrade_dialog");
            view.findViewById(R.id.upgrade_dialog_button_now).performClick();
            assertEquals("正在下载新版本…", ShadowToast.getTextOfLatestToast());
            Intent start = startedServices().get(UpgradeService.class.getName());
            assertNotNull(start);
            // The service is built and run by hand, because Robolectric only records service
            // starts.
            Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
            Driver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The file the install Intent points at must hold the bytes served for 1.1.0.
            assertEquals("apk 1.1.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));

            // Mandatory: no "next time" and no way around it.
            stub.Stubs.setLatestVersion("1.1.0", true);
            dialog = checkUpgrade(profile);
            assertFalse(dialog.getView().findViewById(R.id.upgrade_dialog_button_next).isShown());
            // A mandatory version hides the later button and makes the dialog uncancellable, so it
            // is closed here with dismiss().
            assertFalse(dialog.isCancelable());
            dialog.dismiss();

            stub.Stubs.setLatestVersion("1.0.0", false);
            tapRow(menu(profile), "检查更新");
            // With 1.0.0 as the latest version, only the toast is expected.
            Driver.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Puts back 1.1.0 as optional, which the recreate test below asserts.
            stub.Stubs.setLatestVersion("1.1.0", false);
        }
    }

    private static UpgradeDialogFragment checkUpgrade(ProfileActivity profile) {
        tapRow(menu(profile), "检查更新");
        // The dialog appears only after the check's answer, so the fragment is awaited by tag in
        // the framework fragment manager.
        Driver.waitFor(() -> profile.getFragmentManager().findFragmentByTag("UpgradeDialogFragment") != null);
        return (UpgradeDialogFragment) profile.getFragmentManager().findFragmentByTag("UpgradeDialogFragment");
    }

    @Test
    public void upgradeDialogKeepsItsVersionWhenRecreated() throws Exception {
        ActivityController<ProfileActivity> profile = openProfile(Driver.login());
        checkUpgrade(profile.get());
        // After recreation the dialog fragment is restored by the fragment manager and must still
        // show 1.1.0.
        profile.recreate();
        View view = ((DialogFragment) profile.get().getFragmentManager().findFragmentByTag("UpgradeDialogFragment")).getView();
        assertEquals("发现新版本：1.1.0", ((TextView) view.findViewById(R.id.upgrade_dialog_version)).getText().toString());
    }

    @Test
    public void appStatusShowsServicesNetworkPlaceAndRefreshes() throws Exception {
        ProfileActivity profile = openProfile(Driver.login()).get();
        // A fix must exist before the screen opens, because its place line shows the current
        // address and coordinates.
        locate(18.246841, 109.505014);
        // Only the location service is reported running, so the push service reads as stopped.
        servicesRunning(LocationService.class);
        AppStatusActivity status = openFromMenu(profile, "应用状态", AppStatusActivity.class);
        Screen.shoot(status, "app_status");
        List<String> texts = Screen.texts(status);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("版本：1.0.0", "定位服务：运行中",
                "推送服务：已停止（通知已允许）", "网络已连接", "重新启动服务")));
        // The place line is the address, a newline, then longitude and latitude in that order,
        // e.g. 109.505014 followed by 18.246841.
        assertTrue(texts.toString(), texts.contains("当前位置：" + App.currentLocation.getAddress() + "\n经度 109.505014，纬度 18.246841"));

        // The restart button starts the stopped services.
        Button restart = (Button) findButton(status.getWindow().getDecorView());
        // The first Button in the window is taken as the restart button, and the queue is drained
        // so that the click's starts are seen on their own.
        startedServices();
        restart.performClick();
        // The click must start the stopped push service.
        assertTrue(startedServices().containsKey(PushService.class.getName()));

        // Pulling down reads everything again.
        servicesRunning(LocationService.class, PushService.class);
        // Notifications off and no active network, so the reread must show both changes.
        NotificationManager notifications = (NotificationManager) status.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        ConnectivityManager connectivity = (ConnectivityManager) status.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        locate(18.236131, 109.508441);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewGroup) status.findViewById(android.R.id.content)).getChildAt(0);
        // The refresh listener is reached through reflection because it is private, as in a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        texts = Screen.texts(status);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("定位服务：运行中", "推送服务：运行中（通知已关闭）", "网络未连接")));
        assertTrue(texts.toString(), texts.contains("当前位置：" + App.currentLocation.getAddress() + "\n经度 109.508441，纬度 18.236131"));
        // With both services reported running, the restart button is hidden.
        assertFalse(restart.isShown());
    }

    private static View findButton(View view) {
        // Depth first, in child order, returning the first Button found, or null if the tree has
        // none.
        if (view instanceof Button) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void driverLocationNeedsAPlaceThenListsNearDrivers() throws Exception {
        // Clearing the location makes the first screen open without a fix.
        App.currentLocation = null; // as at a fresh start, before the first fix
        ProfileActivity profile = openProfile(Driver.login()).get();
        DriverLocationActivity none = openFromMenu(profile, "司机位置", DriverLocationActivity.class);
        // Without a fix the screen shows a notice instead of a list.
        assertTrue(Screen.texts(none).contains("暂无定位，无法查询附近司机"));

        locate(18.246841, 109.505014);
        DriverLocationActivity located = openFromMenu(profile, "司机位置", DriverLocationActivity.class);
        ListView list = (ListView) located.findViewById(R.id.list_view_near_driver);
        // The adapter is set once the nearby drivers arrive.
        Driver.waitFor(() -> list.getAdapter() != null);
        Screen.shoot(located, "driver_location");
        assertTrue(Screen.texts(located).contains("当前位置：" + App.currentLocation.getAddress() + "\n经度 109.505014，纬度 18.246841"));
        // Four drivers, each with a distance in meters, in the order the list gives; that order is
        // not sorted by distance.
        assertEquals(Arrays.asList("李海　距离1245米", "张明　距离516米", "陈丽　距离2719米", "刘强　距离2997米"), rows(list));
    }
}
