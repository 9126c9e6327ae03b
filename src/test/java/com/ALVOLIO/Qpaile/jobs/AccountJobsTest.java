/*
 * Drives the account screens end to end under Robolectric against StandInServer. Each test
 * launches a screen through AppRunner, types into fields by id, clicks, and lets the looper
 * settle. It then checks the activity shown, the latest toast, the server's user records and the
 * app's USER provider. setUp starts every test from a reset server with no one logged in, so the
 * tests don't depend on their order.
 */
package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Login.View.ForgetPasswordActivity;
import com.ALVOLIO.Qpaile.Login.View.GetSmsActivity;
import com.ALVOLIO.Qpaile.Login.View.LoginActivity;
import com.ALVOLIO.Qpaile.Login.View.MoreUserInfo;
import com.ALVOLIO.Qpaile.Login.View.OldUserEnter;
import com.ALVOLIO.Qpaile.Login.View.OldUserInfo;
import com.ALVOLIO.Qpaile.Login.View.RegisterSuccessActivity;
import com.ALVOLIO.Qpaile.Login.View.SetNewPasswordActivity;
import com.ALVOLIO.Qpaile.Login.View.UserInfoActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;
import standin.StandInServer;

/** The account jobs: login, SMS registration, forgotten password, password gate and profile, old accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * A new runner for each test, made in setUp.
	 */
	AppRunner app;

	@Before
	public void setUp() {
		app = AppRunner.withServer();
		// These are statics that outlive a test, so each test starts logged out.
		Global.isLogin = false;
		UserContact.clearUser();
	}

	/**
	 * Every screen here is started with a tag extra; the tests pass "other", "modify" and null.
	 */
	Activity open(Class<? extends Activity> screen, String tag) {
		return app.launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("tag", tag));
	}

	void type(int id, String text) {
		((EditText) app.current().findViewById(id)).setText(text);
	}

	/**
	 * Returns the activity showing once the looper settles, so a test can assert where a click
	 * led.
	 */
	Activity click(int id) {
		app.current().findViewById(id).performClick();
		return app.settle();
	}

	/** Taps the action bar's item at this position. */
	Activity bar(int position) {
		((ViewGroup) ((ViewGroup) app.current().findViewById(R.id.actionbar)).getChildAt(2)).getChildAt(position).performClick();
		return app.settle();
	}

	/** Chooses an item of the list dialog showing. */
	void pick(int item) {
		// Acts on the latest AlertDialog, so the click that opens the list must come just before.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static State.User user(String name) {
		return StandInServer.getState().users.get(name);
	}

	/** The username of the USER provider's logged-in row, or null. */
	static String stored() {
		// Reads the app's USER provider directly, so it shows what the app stored rather than what
		// the server holds.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_USER"), null, "loginstatus=?", new String[] { "Y" }, null);
		String name = c.moveToFirst() ? c.getString(c.getColumnIndex("username")) : null;
		c.close();
		return name;
	}

	Activity login(String name, String password) {
		type(R.id.account_num_et, name);
		type(R.id.password, password);
		return click(R.id.login);
	}

	@Test
	public void loginStoresTheUserAndReturns() {
		Activity login = open(LoginActivity.class, "other");
		login("qpaile01", "12345");
		// The first attempt is one digit short. The refusal shows as a toast and nothing is
		// stored; the right password then finishes the login screen.
		assertEquals("用户名或密码错误", toast());
		assertFalse(Global.isLogin);
		assertNull(stored());
		login("qpaile01", "123456");
		assertTrue(login.isFinishing());
		assertTrue(Global.isLogin);
		assertEquals("qpaile01", stored());
	}

	@Test
	public void smsRegistrationMakesAUserWhoCanLogIn() {
		open(LoginActivity.class, "other");
		Activity sms = click(R.id.register);
		assertEquals(GetSmsActivity.class, sms.getClass());
		assertTrue(((TextView) sms.findViewById(R.id.rule)).getText().toString().contains("服务条款"));
		// The server's sms area is held by reference, so the code sent later can be read from it.
		Map<String, String> sent = StandInServer.getState().area("sms", HashMap::new);
		// Ten digits are refused with phone_error before any SMS is asked for; the eleven-digit
		// number below gets a code.
		type(R.id.phone, "1370000000");
		click(R.id.getsms);
		assertEquals(sms.getString(R.string.phone_error), toast());
		assertTrue(sent.isEmpty());
		type(R.id.phone, "13700000003");
		click(R.id.getsms);
		click(R.id.box);
		type(R.id.code, sent.get("13700000003"));
		assertEquals(UserInfoActivity.class, click(R.id.verification).getClass());
		click(R.id.question);
		// List item 1 ends up stored as askidx "2", as checked after registration.
		pick(1);
		type(R.id.usernameet, "xinyonghu");
		type(R.id.password, "abc12345");
		type(R.id.answer, "王芳");
		Activity done = click(R.id.finish);
		assertEquals(RegisterSuccessActivity.class, done.getClass());
		assertEquals("xinyonghu", ((TextView) done.findViewById(R.id.username)).getText().toString());
		assertEquals("2", user("xinyonghu").askidx);
		assertEquals(LoginActivity.class, click(R.id.finish).getClass());
		login("xinyonghu", "abc12345");
		assertTrue(Global.isLogin);
	}

	@Test
	public void forgottenPasswordIsResetAfterTheRightAnswer() {
		open(LoginActivity.class, "other");
		type(R.id.account_num_et, "qpaile01");
		assertEquals(ForgetPasswordActivity.class, click(R.id.password_forget).getClass());
		click(R.id.question);
		// The wrong question with 北京 is refused; picking item 0 with the same answer still typed
		// then passes.
		pick(1);
		type(R.id.answer, "北京");
		click(R.id.next);
		assertEquals("密保问题或答案错误", toast());
		click(R.id.question);
		pick(0);
		assertEquals(SetNewPasswordActivity.class, click(R.id.next).getClass());
		type(R.id.pwd1, "newpass1");
		type(R.id.pwd2, "newpass1");
		assertEquals(LoginActivity.class, click(R.id.submit).getClass());
		assertEquals("newpass1", user("qpaile01").passwd);
		login("qpaile01", "newpass1");
		assertTrue(Global.isLogin);
	}

	@Test
	public void newPasswordNeeds8To16CharactersTwice() {
		Activity set = open(SetNewPasswordActivity.class, "other");
		// Seven characters is too short and seventeen too long, both giving password_not_format.
		// Eight characters that differ in the last one give password_not_same. The screen stays
		// open throughout.
		String[][] pairs = { { "abc1234", "abc1234" }, { "abcd1234abcd12345", "abcd1234abcd12345" }, { "abcd1234", "abcd1235" } };
		int[] refusals = { R.string.password_not_format, R.string.password_not_format, R.string.password_not_same };
		for (int i = 0; i < pairs.length; i++) {
			type(R.id.pwd1, pairs[i][0]);
			type(R.id.pwd2, pairs[i][1]);
			click(R.id.submit);
			assertEquals(set.getString(refusals[i]), toast());
		}
		assertEquals(set, app.current());
	}

	@Test
	public void passwordGateOpensTheProfileWhichSaves() {
		assertTrue(app.login("qpaile01", "123456"));
		open(InputPasswordActivity.class, "modify");
		type(R.id.password, "654321");
		// Position 1 of the action bar submits the gate; a wrong password leaves the screen open
		// with a toast.
		bar(1);
		assertEquals("密码错误", toast());
		type(R.id.password, "123456");
		Activity profile = bar(1);
		assertEquals(MoreUserInfo.class, profile.getClass());
		assertEquals("您出生的城市是？", ((TextView) profile.findViewById(R.id.selectedquestion)).getText().toString());
		click(R.id.agelayout);
		// Age item 4 is saved on the server as "90".
		pick(4);
		type(R.id.countnamelayout, "支付宝");
		type(R.id.countnumberlayout, "xiaopai@qpaile.cn");
		type(R.id.realname, "王小派");
		// A 5-digit ID number is refused and nothing reaches the server; the 18-digit one saves
		// the whole form and closes the profile.
		type(R.id.realnum, "12345");
		click(R.id.confirm);
		assertEquals(profile.getString(R.string.realnum_tishi1), toast());
		assertNotEquals("90", user("qpaile01").age);
		type(R.id.realnum, "110101199001011234");
		click(R.id.confirm);
		assertEquals(profile.getString(R.string.changesuccess), toast());
		assertTrue(profile.isFinishing());
		State.User u = user("qpaile01");
		assertEquals("90", u.age);
		assertEquals("xiaopai@qpaile.cn", u.account_num);
		assertEquals("110101199001011234", u.real_number);
		assertEquals("1", u.askidx);
	}

	@Test
	public void oldAccountLogsInByPhone() {
		open(OldUserInfo.class, null);
		assertEquals(OldUserEnter.class, click(R.id.wczc).getClass());
		type(R.id.zh, "13900000002");
		type(R.id.password, "123456");
		click(R.id.dl);
		assertEquals("用户名或密码错误", toast());
		// The account is found by its phone number, but the stored row holds its username,
		// laoyonghu, not the phone.
		type(R.id.password, "654321");
		assertEquals(MoreUserInfo.class, click(R.id.dl).getClass());
		assertTrue(Global.isLogin);
		assertEquals("laoyonghu", stored());
	}
}
