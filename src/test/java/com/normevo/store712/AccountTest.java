package com.normevo.store712;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normevo.store712.activities.GuestLoginActivity;
import com.normevo.store712.activities.LoginActivity;
import com.normevo.store712.activities.LoginOptionActivity;
import com.normevo.store712.activities.LoginRegisterActivity;
import com.normevo.store712.activities.OrderConfirmationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J64-J71: login, login options, register, guest details, the Profile tab and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Application app;

    @Before
    public void startStore() throws Exception {
        app = AccountHost.start();
    }

    /** J64: wrong credentials show the store's message; the demo customer signs in and the screen returns login = 10. */
    @Test
    public void loginSignsTheDemoCustomerIn() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("is_guest_login", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edittext)).setText("demo@store712.test");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("wrong1");
        login.findViewById(R.id.login_button).performClick();
        AccountHost.waitForToast("Wrong e-mail or password");
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("demo123");
        login.findViewById(R.id.login_button).performClick();
        AccountHost.waitForFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login", 0));
    }

    /** J64 links: register (202) and guest details (203); a registration's login = 10 closes the login too. */
    @Test
    public void loginLinksOpenRegistrationAndGuestDetails() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("is_guest_login", true)
                .putExtra("isFromPlaceOrder", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_register_textview).performClick();
        ShadowActivity.IntentForResult register = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginRegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(202, register.requestCode);
        login.findViewById(R.id.login_guest_textview).performClick();
        ShadowActivity.IntentForResult guest = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GuestLoginActivity.class.getName(), guest.intent.getComponent().getClassName());
        assertEquals(203, guest.requestCode);
        assertTrue(guest.intent.getBooleanExtra("isFromPlaceOrder", false));

        shadowOf(login).receiveResult(register.intent, Activity.RESULT_OK, new Intent().putExtra("login", 10));
        assertTrue(login.isFinishing());
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login", 0));
    }

    /** J65: login (201), register (202) or on to the order confirmation; a login result is passed on. */
    @Test
    public void loginOptionsOfferLoginRegisterOrContinue() {
        LoginOptionActivity options = Robolectric.buildActivity(LoginOptionActivity.class).setup().get();
        options.findViewById(R.id.login_option_login_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(options).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(201, login.requestCode);
        options.findViewById(R.id.login_option_register_button).performClick();
        assertEquals(202, shadowOf(options).getNextStartedActivityForResult().requestCode);
        shadowOf(options).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("login", 10));
        assertTrue(options.isFinishing());

        LoginOptionActivity other = Robolectric.buildActivity(LoginOptionActivity.class).setup().get();
        other.findViewById(R.id.login_option_continue_button).performClick();
        assertEquals(OrderConfirmationActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    /** J66: the store's register form; a taken e-mail and a missing field are refused; a new customer is signed in. */
    @Test
    public void registerBuildsTheStoreFormAndSignsIn() {
        LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        LinearLayout form = (LinearLayout) register.findViewById(R.id.register_fields_layout);
        AccountHost.fillForm(form, "Ria", "Rao", "demo@store712.test", "secret1", "9800000001");
        assertEquals(5, form.getChildCount());
        register.findViewById(R.id.register_submit_button).performClick();
        AccountHost.waitForToast("An account with demo@store712.test already exists");

        String email = "ria" + System.nanoTime() + "@store712.test";
        AccountHost.fillForm(form, "", "Rao", email);
        register.findViewById(R.id.register_submit_button).performClick();
        AccountHost.waitForToast("Please fill in: first_name");
        assertFalse(register.isFinishing());

        AccountHost.fillForm(form, "Ria");
        register.findViewById(R.id.register_submit_button).performClick();
        AccountHost.waitForFinish(register);
        assertEquals(10, shadowOf(register).getResultIntent().getIntExtra("login", 0));
    }

    /** J67: the store's guest form; a missing field is refused; the details are taken and the screen returns login = 10. */
    @Test
    public void guestDetailsAreTakenForTheOrder() {
        Intent intent = new Intent(app, GuestLoginActivity.class).putExtra("isFromPlaceOrder", true);
        GuestLoginActivity guest = Robolectric.buildActivity(GuestLoginActivity.class, intent).setup().get();
        LinearLayout form = (LinearLayout) guest.findViewById(R.id.guest_fields_layout);
        AccountHost.fillForm(form, "guest@store712.test");
        assertEquals(4, form.getChildCount());
        guest.findViewById(R.id.guest_submit_button).performClick();
        AccountHost.waitForToast("Please fill in: first_name");
        assertFalse(guest.isFinishing());

        AccountHost.fillForm(form, "guest@store712.test", "Gia");
        guest.findViewById(R.id.guest_submit_button).performClick();
        AccountHost.waitForFinish(guest);
        assertEquals(10, shadowOf(guest).getResultIntent().getIntExtra("login", 0));
    }
}
