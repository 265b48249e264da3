/*
 * Checks the app's start-up wiring under Robolectric. It covers what the application registers and
 * restores from Cache when it is created, how the generated bindings fill and guard their views,
 * and the result codes and broadcasts that Request gives callers when a call fails.
 */
package com.daldarix.driver;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daldarix.driver.activerecord.UserInfo;
import com.daldarix.driver.activerecord.Wallet;
import com.daldarix.driver.activity.LoginActivity;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.Request;
import com.daldarix.driver.databinding.ActivityMainBinding;
import com.daldarix.driver.util.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startBootsAppAndShowsLogin() {
        LoginActivity login = Driver.start();
        assertTrue(login.findViewById(R.id.button_login).isShown());
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        boolean tick = false;
        // Scans every registered receiver's filter, so the test passes no matter which component
        // registered the receiver.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            tick |= wrapper.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK);
        }
        assertTrue("TIME_TICK receiver registered", tick);
    }

    @Test
    public void cachedRecordsSurviveRestart() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Before anything is cached, App.wallet already exists with a zero deposit but
        // App.userInfo is null.
        assertEquals(0.0, App.wallet.deposit, 0);
        assertNull(App.userInfo);
        Wallet wallet = new Wallet();
        wallet.deposit = 250.5;
        UserInfo userInfo = new UserInfo();
        userInfo.mobile = "13800000009";
        Cache cache = new Cache(app);
        // The key is Class.toString(), which is "class " followed by the full name, so App must
        // read under the same key for the asserts below to pass.
        cache.setObject(Wallet.class.toString(), wallet);
        cache.setObject(UserInfo.class.toString(), userInfo);
        // Running onCreate again reloads the static records from Cache. This is how the test
        // stands in for a restart.
        app.onCreate();
        assertEquals(250.5, App.wallet.deposit, 0);
        assertEquals("13800000009", App.userInfo.mobile);
    }

    @Test
    public void mainLayoutShowsWalletDeposit() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_main, null);
        ActivityMainBinding binding = DataBindingUtil.bind(root);
        Wallet wallet = new Wallet();
        wallet.deposit = 99.5;
        binding.setWallet(wallet);
        // Runs the pending binding pass at once instead of waiting for a frame.
        binding.executePendingBindings();
        // The text is "￥" followed by Double.toString of the deposit.
        assertEquals("￥99.5", binding.availableDepositValue.getText().toString());
    }

    @Test
    public void bindingRefusesViewOfAnotherLayout() {
        try {
            // A new LinearLayout has a null tag, so bind has to throw.
            ActivityMainBinding.bind(new LinearLayout(RuntimeEnvironment.getApplication()));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("view tag isn't correct"));
        }
    }

    @Test
    public void requestErrorsReachTheCaller() {
        // No login has happened yet, so the first request is refused as not logged in.
        stub.Stubs.start();
        JsonResult unlogined = Request.get("/v1/account-read/wallet");
        assertEquals(JsonResult.ERROR_UNLOGINED, unlogined.code);
        boolean toLogin = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            toLogin |= "TO_LOGIN".equals(intent.getAction());
        }
        // A refused session also broadcasts TO_LOGIN, and the app's listeners act on that
        // broadcast.
        assertTrue("TO_LOGIN broadcast", toLogin);
        // A refused result still answers getList with an empty list and getInt with 0, so readers
        // need not check the code first.
        assertTrue(unlogined.getList("list", Object.class).isEmpty()); // as OrderListTask reads a refused call
        assertEquals(0, unlogined.getInt("count"));
        // A dropped connection is reported as code -1, not as an exception.
        assertEquals(-1, Request.get("/stub/dropped").code);
        assertEquals(JsonResult.ERROR_NONE, AccountApi.login(Driver.MOBILE, Driver.PASSWORD).code);
        JsonResult missing = Request.get("/v1/no-such-path");
        // An unknown API path comes back with the HTTP status 404 as its code.
        assertEquals(404, missing.code);
        JsonResult page = Request.get("/page/about");
        // A response from outside the API paths is reported as API_ERROR.
        assertEquals(JsonResult.API_ERROR, page.code);
    }
}
