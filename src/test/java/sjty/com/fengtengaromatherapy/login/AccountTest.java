/*
 * Runs the account flows from the launcher through Host against the server that Host.server()
 * exposes, which keeps users, their passwords, sent codes and sessions. Each test makes a new
 * random phone number, so accounts and codes left on the shared server by other tests cannot
 * collide. Server answers come back on other threads, so await() idles the main looper up to 60
 * times until a condition holds, and started() uses it to wait for the next activity a screen
 * starts. A code can only be requested once a minute per process, so allowCode() zeroes that
 * static timestamp by reflection before each request. The kept session is read through
 * SessionUtil.getCookie().
 */
package sjty.com.fengtengaromatherapy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.api.NetDataAuth;
import com.vellenia.net.util.SessionUtil;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import sjty.com.fengtengaromatherapy.Host;
import sjty.com.fengtengaromatherapy.MainActivity;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaActivity;

/**
 * Start-up, guide, password login, guest entry, sign-up and password reset, run from the
 * launcher against the vendor server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Activities are compared by class name, as found on the component of the intent a screen
     * starts.
     */
    private static final String MAIN = MainActivity.class.getName();
    private static final String LOGIN = LoginActivity.class.getName();

    @Test
    public void startUpOpensLoginAndWithAKeptSessionTheMainScreen() throws Exception {
        String phone = newAccount("secret1");
        Activity login = loginScreen();
        // Save unticked and keep ticked: only keep is needed for the session to outlive this run.
        logIn(login, phone, "secret1", false, true);
        assertEquals(MAIN, started(login));
        assertNotNull(SessionUtil.getCookie());

        assertEquals(MAIN, started(Host.launch()));          // next start: the server accepts the kept session
        assertFalse(Host.server().askedInClear("login") || Host.server().askedInClear("checkSession"));
        // The cookie is overwritten with a session the server never issued; commit writes it
        // synchronously, so the very next launch reads it.
        app().getSharedPreferences("net_session", Context.MODE_PRIVATE).edit()
                .putString("cookie", "SESSION=expired").commit();
        assertEquals(LOGIN, started(Host.launch()));         // a session the server no longer knows
        // The refused check deletes the cookie, which is why the third launch finds none and goes
        // to login as well.
        assertNull(SessionUtil.getCookie());
        assertEquals(LOGIN, started(Host.launch()));         // the session removed
    }

    @Test
    public void logOutEndsTheKeptSession() throws Exception {
        Activity login = loginScreen();
        logIn(login, newAccount("secret1"), "secret1", false, true);
        Activity main = Host.start(nextIntent(login));
        Host.click(main, R.id.lin_mine);
        Host.click(main, R.id.log_out);
        // Logging out finishes the main screen as well as starting login.
        assertTrue(main.isFinishing());
        assertEquals(LOGIN, started(main));
        assertNull(SessionUtil.getCookie());
        assertEquals(LOGIN, started(Host.launch()));
    }

    @Test
    public void guideShowsOnFirstUseOnly() throws Exception {
        // No isFirstUse value is set here, so the first launch shows the guide.
        Activity guide = Host.next(Host.launch());
        assertTrue(guide instanceof GuideActivity);
        int pages = ((ViewPager) guide.findViewById(R.id.guide_ViewPager)).getAdapter().getCount();
        assertTrue(pages > 0);
        // One dot per guide page.
        assertEquals(pages, ((LinearLayout) guide.findViewById(R.id.dot_Layout)).getChildCount());
        Host.click(guide, R.id.button);
        assertEquals(LOGIN, started(guide));
        // Once the guide's button was pressed, later launches skip it.
        assertEquals(LOGIN, started(Host.launch()));
    }

    @Test
    public void passwordLoginKeepsTheSessionAndPrefillsTheNextLogin() throws Exception {
        String phone = newAccount("secret1");
        Activity login = loginScreen();
        // Both boxes ticked: save is what prefills the next login screen below, keep is what keeps
        // the session.
        logIn(login, phone, "secret1", true, true);
        assertEquals(MAIN, started(login));
        assertTrue(ShadowToast.showedToast(login.getString(R.string.login_success)));
        assertTrue(SessionUtil.getCookie().startsWith("SESSION="));
        // The ticked keep box is recorded as letmeLogin 1.
        assertEquals(1, SharedPreferencesUtil.getInt(app(), "letmeLogin", 0));
        // thirdinfo over https: the vendor's Ximalaya uid and token are kept, and the Ximalaya screen signs in with them
        await(() -> !SharedPreferencesUtil.getString(app(), "thirdToken").isEmpty());
        assertFalse(ShadowToast.showedToast(login.getString(R.string.net_on_failure)));
        assertFalse(SharedPreferencesUtil.getString(app(), "thirdUid").isEmpty());
        Host.start(new Intent(app(), XimalayaActivity.class));
        // The Ximalaya screen's player manager is released straight away, since only the token
        // copy is checked here.
        XmPlayerManager.release();
        assertEquals(SharedPreferencesUtil.getString(app(), "thirdToken"),
                SharedPreferencesUtil.getString(app(), "ximalaya_access_token"));

        // A new login screen reads back what the save box stored.
        Activity again = Host.start(new Intent(app(), LoginActivity.class));
        assertEquals(phone, text(again, R.id.account));
        assertEquals("secret1", text(again, R.id.password));
        assertTrue(((CheckBox) again.findViewById(R.id.save)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.keep)).isChecked());

        // a wrong password: the server refuses, the screen says so and stays
        SessionUtil.remove();
        // Toasts are cleared so awaitToast waits for a new toast rather than finding the earlier
        // success toast.
        ShadowToast.reset();
        type(again, R.id.password, "secret2");
        Host.click(again, R.id.login);
        awaitToast();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
        assertNull(SessionUtil.getCookie());
    }

    @Test
    @Config(qualifiers = "zh")
    public void loginRulesStopBadInputBeforeTheServer() throws Exception {
        // all three accounts exist on the server: only the screen's own rules can refuse them
        String badPhone = "2" + newPhone().substring(1);
        Host.server().addUser(badPhone, "secret1");
        String shortPwd = newAccount("12345");
        String good = newAccount("secret1");
        Activity login = loginScreen();
        Host.click(login, R.id.selectedIv);                  // the agreement box unticked
        logIn(login, good, "secret1", false, false);
        // The zh qualifier makes this the Chinese agreement message, hence the literal.
        assertEquals("请勾选隐私政策和用户协议", ShadowToast.getTextOfLatestToast());
        Host.click(login, R.id.selectedIv);
        logIn(login, badPhone, "secret1", false, false);
        assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        // The account name is the phone of the account whose password really is 12345, so only the
        // length rule refuses it.
        type(login, R.id.account, shortPwd);
        type(login, R.id.password, "12345");
        Host.click(login, R.id.login);
        assertEquals(login.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        logIn(login, good, "secret1", false, false);
        // The refused tries made no request, so this is the first login the server sees.
        assertEquals(MAIN, started(login));                  // only this try reached the server
        Host.idle();
        // After idling nothing further is started, so only one login went through.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anErrorPageFailsTheLoginWithoutACrash() throws Exception {
        String phone = newAccount("secret1");
        Activity login = loginScreen();
        // Only the next login answer is an error page; the retry below gets a normal answer.
        Host.server().errorPageOnce("login");
        logIn(login, phone, "secret1", false, false);
        awaitToast();
        assertEquals(login.getString(R.string.net_on_failure), ShadowToast.getTextOfLatestToast());
        // The crash folder is absent or empty, so the error page ended as a failure toast and not
        // as a crash.
        String[] crashes = new File(app().getFilesDir(), "crash").list();
        assertTrue(crashes == null || crashes.length == 0);
        Host.click(login, R.id.login);                       // the next try goes through
        assertEquals(MAIN, started(login));
    }

    @Test
    public void guestEntryReachesTheMainScreen() throws Exception {
        // Entering as a guest reaches the main screen without any session.
        Activity screen = Host.toMain();
        assertTrue(screen instanceof MainActivity);
        assertNull(SessionUtil.getCookie());
    }

    @Test
    public void signUpWithTheSentCodeThenLogsIn() throws Exception {
        String phone = newPhone();
        Activity login = loginScreen();
        Host.click(login, R.id.regist);
        Activity signUp = Host.next(login);
        assertTrue(signUp instanceof SignUpActivity);
        // The code is requested once and reused for every try below.
        String code = sendCode(signUp, phone);
        assertTrue(ShadowToast.showedToast(signUp.getString(R.string.code_send_success)));

        // rules: a short password or no code never reaches the server (the code stays unused)
        type(signUp, R.id.register_edit_password, "12345");
        type(signUp, R.id.register_edit_code, code);
        Host.click(signUp, R.id.register);
        assertEquals(signUp.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.register_edit_password, "secret1");
        type(signUp, R.id.register_edit_code, "");
        Host.click(signUp, R.id.register);
        assertEquals(signUp.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        // Neither refused try used the code: the server still holds it.
        assertEquals(code, Host.server().lastCode(phone));
        // a wrong code: the server refuses it
        ShadowToast.reset();
        // otherCode always differs from the real code, so only the server can refuse this one.
        type(signUp, R.id.register_edit_code, otherCode(code));
        Host.click(signUp, R.id.register);
        awaitToast();
        // The refusal text comes from the server's answer.
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        // No password stored, so no account was created.
        assertNull(Host.server().password(phone));
        assertNull(shadowOf(signUp).getNextStartedActivity());

        type(signUp, R.id.register_edit_code, code);
        Host.click(signUp, R.id.register);
        assertEquals(MAIN, started(signUp));
        assertEquals("secret1", Host.server().password(phone));
        // Signing up finishes both the login and the sign-up screens.
        assertTrue(login.isFinishing() && signUp.isFinishing());
        assertNotNull(SessionUtil.getCookie());
        assertEquals(phone, SharedPreferencesUtil.getString(app(), "username"));
    }

    @Test
    public void codeLoginSendsTheCode() throws Exception {
        String phone = newPhone();
        Activity login = loginScreen();
        Host.click(login, R.id.regist);
        String code = sendCode(Host.next(login), phone);
        String[] result = new String[1];
        // The API is called directly, with no screen; result[0] is filled by whichever callback
        // runs, and await below idles until it is set.
        new NetDataAuth().loginAndRegiWithCode(phone, code, "Lin", 30, new AbsRequestBack<String>(false) {
            @Override
            public void requestSuccessBack(String success) {
                result[0] = "signed in";
            }

            @Override
            public void requestFailAlway(String errMsg) {
                result[0] = errMsg;
            }
        });
        await(() -> result[0] != null);
        assertEquals("signed in", result[0]);
        assertNull(Host.server().lastCode(phone));          // the code was used
    }

    @Test
    public void resetPasswordWithTheSentCodeThenLogsInWithTheNewOne() throws Exception {
        String phone = newAccount("oldpass1");
        Activity login = loginScreen();
        Host.click(login, R.id.reset);
        Activity reset = Host.next(login);
        // The reset screen uses the sign-up screen's layout with the button text changed to
        // modify.
        assertEquals(reset.getString(R.string.modify), text(reset, R.id.register));
        String code = sendCode(reset, phone);
        type(reset, R.id.register_edit_password, "newpass1");
        ShadowToast.reset();
        type(reset, R.id.register_edit_code, otherCode(code));
        Host.click(reset, R.id.register);
        awaitToast();
        // The wrong code leaves the old password on the server.
        assertEquals("oldpass1", Host.server().password(phone));   // wrong code refused
        type(reset, R.id.register_edit_code, code);
        Host.click(reset, R.id.register);
        // After a reset the app logs in with the new password and opens the main screen.
        assertEquals(MAIN, started(reset));                          // logged in with the new password
        assertEquals("newpass1", Host.server().password(phone));
        assertNotNull(SessionUtil.getCookie());
    }

    @Test
    public void codeAnswerAfterLeavingSignUpIsHarmless() throws Exception {
        String phone = newPhone();
        Activity login = loginScreen();
        Host.click(login, R.id.regist);
        // The activity is built from the intent login started, so the test controls its lifecycle
        // and can destroy it before the answer runs.
        ActivityController<SignUpActivity> signUp =
                Robolectric.buildActivity(SignUpActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        allowCode();
        type(signUp.get(), R.id.register_edit_account, phone);
        signUp.get().findViewById(R.id.obtain).performClick();
        // the user goes back before the server's answer is handled
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        assertNotNull(Host.server().lastCode(phone));
        // Back and destroy happen before idle, so the queued answer is handled by a destroyed
        // screen; the test passes only if that throws nothing.
        signUp.get().findViewById(R.id.back).performClick();
        signUp.pause().stop().destroy();
        Host.idle();
        assertTrue(signUp.get().isDestroyed());
    }

    // ---- helpers

    private static final Random RANDOM = new Random();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String newPhone() {
        // Always 11 digits: "13" and nine zero-padded digits, so nextInt giving 42 makes
        // "13000000042".
        return String.format("13%09d", RANDOM.nextInt(1000000000));
    }

    private static String newAccount(String password) throws Exception {
        String phone = newPhone();
        Host.server().addUser(phone, password);
        return phone;
    }

    private static String otherCode(String code) {
        // Adds one and wraps at a million keeping six digits, so "000123" becomes "000124" and
        // "999999" becomes "000000".
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    /** The login screen on a start after the guide was seen once. */
    private static Activity loginScreen() throws Exception {
        // isFirstUse 0 marks the guide as seen, so the launch goes straight to login.
        SharedPreferencesUtil.putInt(app(), "isFirstUse", 0);
        Activity login = Host.next(Host.launch());
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private static void logIn(Activity login, String phone, String pwd, boolean save, boolean keep) throws Exception {
        type(login, R.id.account, phone);
        type(login, R.id.password, pwd);
        if (save) {
            Host.click(login, R.id.save);
        }
        if (keep) {
            Host.click(login, R.id.keep);
        }
        Host.click(login, R.id.login);
    }

    /** Types the phone and taps "get code"; returns the code the server sent. */
    private static String sendCode(Activity signUp, String phone) throws Exception {
        allowCode();
        type(signUp, R.id.register_edit_account, phone);
        Host.click(signUp, R.id.obtain);
        // The obtain button turns disabled once the server's answer is handled, which shows the
        // code was sent.
        await(() -> !signUp.findViewById(R.id.obtain).isEnabled());   // the server's answer came
        Host.idle();
        String code = Host.server().lastCode(phone);
        assertNotNull(code);
        return code;
    }

    /** The app allows one code a minute per process, where a user waits; the tests share one process. */
    private static void allowCode() throws Exception {
        // getCodeTime is a static field, hence the null target; zero means no earlier request in
        // this process.
        Field last = NetDataAuth.class.getDeclaredField("getCodeTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until done (server answers come from other threads; the first is slow). */
    private static void await(BooleanSupplier done) throws Exception {
        // After 60 rounds it gives up silently and the caller's next assertion reports the
        // failure.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Host.idle();
        }
    }

    private static void awaitToast() throws Exception {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** The class of the activity that {@code from} starts next (waiting for it). */
    private static String started(Activity from) throws Exception {
        Intent intent = nextIntent(from);
        // Null when no activity was started within the wait.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static Intent nextIntent(Activity from) throws Exception {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is caught in the array the
        // first time it appears; a second call would see the next one.
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }
}
