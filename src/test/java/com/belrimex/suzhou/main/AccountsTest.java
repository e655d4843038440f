/*
 * Drives the account screens end to end against the test server. It checks what the user sees
 * (toasts, dialogs, list rows), what MyConfig holds afterwards, and what the server and the
 * saved-accounts preferences store. Screens are opened by clicking and then following the intent
 * each one started, so a test fails if a screen starts a different activity than expected.
 */
package com.belrimex.suzhou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.constant.ShareCookie;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts: log in, remember and auto-login, the account manager, register, phone verification. */
public class AccountsTest extends AppTestCase {

	@Before
	public void newProcessIsNotEditing() {
		// MyConfig is static, so a value left set by an earlier test in the same JVM would carry
		// over; a new process starts with it false.
		MyConfig.isEdit = false;
	}

	@Test
	public void logInSavesTheAccountAndRefreshesTheTabs() {
		Main_Activity main = startApp();
		// The messages tab is opened while logged out, so the test can later see its list filled
		// by the login alone.
		Msg_Activity msgs = (Msg_Activity) tab(main, 3);
		click(msgs, R.id.life_marriage); // announcements: nothing shows while logged out
		More_Accountmanager_Activity manager = openAccountManager(main);
		footer(manager, 2).performClick(); // 添加账号
		Log_Activity log = follow(manager, Log_Activity.class);

		// The checks run in order: empty name, empty password, then auto-login ticked without
		// remember-password. Each is answered at once with its own toast.
		click(log, R.id.log_in);
		assertEquals(log.getString(R.string.hint_Account_cannotnull), ShadowToast.getTextOfLatestToast());
		type(log, R.id.user_name, "Alice");
		click(log, R.id.log_in);
		assertEquals(log.getString(R.string.hint_Password_cannotnull), ShadowToast.getTextOfLatestToast());
		type(log, R.id.user_code, "wrong-password");
		((CheckBox) log.findViewById(R.id.auto_log)).setChecked(true);
		click(log, R.id.log_in);
		assertEquals(log.getString(R.string.hint_AutoLogin_cannot), ShadowToast.getTextOfLatestToast());
		((CheckBox) log.findViewById(R.id.auto_log)).setChecked(false);
		// The wrong password reaches the server, the refusal shows as an AlertDialog, and nobody
		// is logged in.
		click(log, R.id.log_in);
		waitFor(() -> log.getString(R.string.hint_Login_Fail).equals(
				String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		assertEquals("", MyConfig.userName);

		type(log, R.id.user_code, "alice1234");
		click(log, R.id.log_in);
		waitFor(() -> log.isFinishing());
		assertEquals(log.getString(R.string.hint_Login_Success), ShadowToast.getTextOfLatestToast());
		// Alice was typed but alice is kept, so the name stored is the one the login yields, not
		// the typed text.
		assertEquals("alice", MyConfig.userName);
		assertFalse(savedAccounts().contains("alice1234")); // not asked to remember it
		ListView rows = msgs.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 + 2); // the update broadcast reloaded alice's two announcements
		// A manager built after the login reads the saved list anew: alice was added even though
		// her password was not remembered.
		assertEquals("[alice]", names(Robolectric.buildActivity(More_Accountmanager_Activity.class).setup().get()));
	}

	@Test
	public void aRememberedAccountLogsInByItselfOnTheNextStart() {
		// Both remember-password and auto-login are ticked, the pair the first test showed
		// auto-login needs.
		More_Accountmanager_Activity manager = openAccountManager(startApp());
		footer(manager, 2).performClick();
		Log_Activity log = follow(manager, Log_Activity.class);
		type(log, R.id.user_name, "bob");
		type(log, R.id.user_code, "bob12345");
		((CheckBox) log.findViewById(R.id.rb_pw)).setChecked(true);
		((CheckBox) log.findViewById(R.id.auto_log)).setChecked(true);
		click(log, R.id.log_in);
		waitFor(() -> log.isFinishing());

		// Only memory and cookies are cleared; the stored account stays, as after a restart.
		newProcess();
		Main_Activity main = startApp();
		// startApp has already logged bob in from the stored account, before any screen is
		// touched.
		assertEquals("bob", MyConfig.userName);
		assertEquals(3, MyConfig.uid);
		Msg_Activity msgs = (Msg_Activity) tab(main, 3);
		assertEquals(" 发消息", ((TextView) msgs.findViewById(R.id.titleright_btn)).getText().toString());
		waitFor(() -> "无我的私信！".equals(ShadowToast.getTextOfLatestToast())); // asked the server for bob's messages
		MyInfo_Activity mine = (MyInfo_Activity) tab(main, 1);
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.titleright_btn).getVisibility()); // 登录 is gone
		ListView threads = mine.findViewById(R.id.life_listview);
		waitFor(() -> threads.getAdapter() != null && threads.getCount() - 2 == 1); // bob's seeded thread
	}

	@Test
	public void theAccountManagerSwitchesAndDeletesAccounts() {
		// bob is remembered with his password and alice logs in after him, so the list keeps that
		// order and marks alice as current.
		logInRemembering("bob", "bob12345");
		logIn("alice", "alice1234");
		ActivityController<More_Accountmanager_Activity> controller = Robolectric.buildActivity(More_Accountmanager_Activity.class).setup();
		More_Accountmanager_Activity manager = controller.get();
		assertEquals("[bob, alice]", names(manager));
		assertFalse(isMarked(manager, 0));
		assertTrue(isMarked(manager, 1));

		ListView list = manager.findViewById(R.id.accountmanager_listview);
		// Tapping a saved account opens the login screen already filled with that account's stored
		// name and password.
		list.performItemClick(row(manager, 0), 0, 0);
		Log_Activity log = follow(manager, Log_Activity.class);
		assertEquals("bob", ((EditText) log.findViewById(R.id.user_name)).getText().toString());
		assertEquals("bob12345", ((EditText) log.findViewById(R.id.user_code)).getText().toString());
		click(log, R.id.log_in);
		waitFor(() -> log.isFinishing());
		assertEquals("bob", MyConfig.userName);
		// The marks are checked only after the manager comes back to the front, as it would once
		// the login screen closes.
		controller.pause().stop().restart().resume();
		assertTrue(isMarked(manager, 0));
		assertFalse(isMarked(manager, 1));

		// The title button toggles edit mode: its label switches between the two texts, and the
		// delete icons show or hide with it.
		TextView edit = manager.findViewById(R.id.titleright_btn);
		click(manager, R.id.titleright_btn);
		assertEquals("完成", edit.getText().toString());
		assertEquals(View.VISIBLE, row(manager, 1).findViewById(R.id.account_del).getVisibility());
		click(manager, R.id.titleright_btn);
		assertEquals("编辑", edit.getText().toString());
		assertEquals(View.GONE, row(manager, 1).findViewById(R.id.account_del).getVisibility());

		// Edit mode is entered again to delete alice's row; the delete happens only on the
		// confirmation's positive button.
		click(manager, R.id.titleright_btn);
		row(manager, 1).findViewById(R.id.account_del).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除账户？", shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		// After the delete, the list shrinks, edit mode ends, and the change is stored, as a newly
		// built manager shows.
		assertEquals("[bob]", names(manager));
		assertEquals("编辑", edit.getText().toString());
		assertEquals("bob", MyConfig.userName); // deleting another account keeps bob logged in
		assertTrue(isMarked(manager, 0));
		assertEquals("[bob]", names(Robolectric.buildActivity(More_Accountmanager_Activity.class).setup().get()));
	}

	@Test
	public void registeringChecksTheFieldsAndTheServersCodeLogsTheUserIn() {
		Register_Activity register = openRegister();
		// Each row types one field (0 types nothing) and then clicks register. The toast must
		// contain that row's text, so each row passes the previous check and stops at the next
		// one. For example, da has 2 characters and fails the 3-character minimum, dave123 has 7
		// and fails the 8-character one, and dave1234 passes.
		Object[][] steps = { // the field typed last, its text, the check that then fails
				{ 0, "", "账号不能为空！" },
				{ R.id.user_nick, "da", "抱歉，您输入的用户名小于3个字符" },
				{ R.id.user_nick, "Dave", "密码不能为空！" },
				{ R.id.user_pwd, "dave123", "密码太短了，至少要8个字符！" },
				{ R.id.user_pwd, "dave1234", "确认密码不能为空！" },
				{ R.id.user_confirmpwd, "dave4321", "您两次输入的密码不一致！" },
				{ R.id.user_confirmpwd, "dave1234", "您输入的邮箱地址不合法！" },
				{ R.id.user_email, "dave@", "您输入的邮箱地址不合法！" },
				{ R.id.user_email, "dave@forum.example", "姓名不能为空！" },
				{ R.id.user_name, "戴夫", "手机号码不能为空！" } };
		for (Object[] step : steps) {
			if ((int) step[0] != 0) {
				type(register, (int) step[0], (String) step[1]);
			}
			click(register, R.id.btn_register);
			assertTrue((String) step[2], ShadowToast.getTextOfLatestToast().contains((String) step[2]));
		}
		// With every field valid, the screen finishes and hands on to the code screen. The account
		// exists on the server but is not yet verified, and its password is not saved.
		type(register, R.id.user_phonenum, "13900000005");
		click(register, R.id.btn_register);
		waitFor(() -> register.isFinishing());
		assertFalse(server.user("dave").verified);
		assertFalse(savedAccounts().contains("dave1234"));

		RegisterConfirm_Activity confirm = follow(register, RegisterConfirm_Activity.class);
		// The code the server last sent by SMS to that number.
		type(confirm, R.id.user_yzm, server.lastSmsCode("13900000005"));
		click(confirm, R.id.btn_confirm);
		waitFor(() -> confirm.isFinishing());
		assertTrue(server.user("dave").verified);
		assertEquals("dave", MyConfig.userName);
		assertEquals("dave@forum.example", server.user("dave").email);
		// A correct code verifies the account, logs dave in, and goes on to Main_Activity.
		assertEquals(Main_Activity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongRegistrationCodeShowsTheFailureDialog() {
		Register_Activity register = openRegister();
		type(register, R.id.user_nick, "erin");
		type(register, R.id.user_pwd, "erin1234");
		type(register, R.id.user_confirmpwd, "erin1234");
		type(register, R.id.user_email, "erin@forum.example");
		type(register, R.id.user_name, "艾琳");
		type(register, R.id.user_phonenum, "13900000006");
		click(register, R.id.btn_register);
		waitFor(() -> register.isFinishing());
		RegisterConfirm_Activity confirm = follow(register, RegisterConfirm_Activity.class);
		String code = server.lastSmsCode("erin");
		// A six-digit code sure to differ from the one sent: 222222 if that was 111111, otherwise
		// 111111.
		type(confirm, R.id.user_yzm, code.equals("111111") ? "222222" : "111111");
		click(confirm, R.id.btn_confirm);
		waitFor(() -> "验证码错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))
				&& ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 1); // no login under way
		assertFalse(server.user("erin").verified);
		assertFalse(confirm.isFinishing());
		assertEquals("", MyConfig.userName);

		// The right code still works after a wrong one, so the screen stays usable.
		type(confirm, R.id.user_yzm, code);
		click(confirm, R.id.btn_confirm);
		waitFor(() -> confirm.isFinishing());
		assertEquals("erin", MyConfig.userName);
	}

	@Test
	public void anUnverifiedAccountVerifiesItsPhoneAndThenLogsIn() {
		// Built through a controller so the login screen can later be stopped and restarted like
		// an activity in the back stack.
		ActivityController<Log_Activity> controller = Robolectric.buildActivity(Log_Activity.class).setup();
		Log_Activity log = controller.get();
		type(log, R.id.user_name, "carol");
		type(log, R.id.user_code, "carol1234");
		click(log, R.id.log_in);
		// carol's login does not finish the screen; it starts another activity, so the test waits
		// for that instead.
		waitFor(() -> shadowOf(log).peekNextStartedActivity() != null);
		controller.pause().stop();
		MobileNum_Activity mobile = follow(log, MobileNum_Activity.class);
		assertEquals("", MyConfig.userName);

		// Ten digits are refused at once with a toast; the eleven-digit number is then stored on
		// the server as carol's mobile.
		type(mobile, R.id.user_mobile, "1390000000");
		click(mobile, R.id.btn_confirm);
		assertEquals(mobile.getString(R.string.hint_Mobile_Error), ShadowToast.getTextOfLatestToast());
		type(mobile, R.id.user_mobile, "13900000004");
		click(mobile, R.id.btn_confirm);
		waitFor(() -> mobile.isFinishing());
		assertEquals("13900000004", server.user("carol").mobile);

		RegisterConfirm_Activity confirm = follow(mobile, RegisterConfirm_Activity.class);
		type(confirm, R.id.user_yzm, server.lastSmsCode("13900000004"));
		click(confirm, R.id.btn_confirm);
		waitFor(() -> confirm.isFinishing());
		assertTrue(server.user("carol").verified);

		// Back on the login screen after verifying, the screen completes the login itself and
		// finishes, still without saving the password.
		controller.restart().resume();
		assertTrue(log.isFinishing());
		assertEquals("carol", MyConfig.userName);
		assertEquals(log.getString(R.string.hint_Login_Success), ShadowToast.getTextOfLatestToast());
		assertFalse(savedAccounts().contains("carol1234"));
	}

	// ---- helpers ----

	/** What a restarted app process starts from: no one in memory, no cookies; preferences stay. */
	private static void newProcess() {
		MyConfig.uid = 0;
		MyConfig.userName = "";
		MyConfig.userHash = "";
		ShareCookie.clearCookie();
	}

	/** Main → 更多 → 账号管理. */
	private static More_Accountmanager_Activity openAccountManager(Main_Activity main) {
		More_Activity more = (More_Activity) tab(main, 4);
		click(more, R.id.more_accountmanager);
		return follow(more, More_Accountmanager_Activity.class);
	}

	/** The account manager's 注册新账号. */
	private Register_Activity openRegister() {
		More_Accountmanager_Activity manager = openAccountManager(startApp());
		footer(manager, 1).performClick();
		return follow(manager, Register_Activity.class);
	}

	/**
	 * Like logIn, but with remember-password ticked so that the account and its password are
	 * saved; returns once the screen has finished.
	 */
	private static Log_Activity logInRemembering(String name, String password) {
		Log_Activity log = Robolectric.buildActivity(Log_Activity.class).setup().get();
		type(log, R.id.user_name, name);
		type(log, R.id.user_code, password);
		((CheckBox) log.findViewById(R.id.rb_pw)).setChecked(true);
		click(log, R.id.log_in);
		waitFor(() -> log.isFinishing());
		return log;
	}

	/** All that the saved-accounts preferences hold, as text. */
	private static String savedAccounts() {
		// getAll().toString() gives the map as text, so contains can find a password anywhere
		// among the keys and values.
		return RuntimeEnvironment.getApplication().getSharedPreferences(MyConstants.AccountManager_NAME, Context.MODE_PRIVATE)
				.getAll().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The n-th list footer from the end (1 = 注册新账号, 2 = 添加账号). */
	private static View footer(More_Accountmanager_Activity manager, int fromEnd) {
		ListView list = manager.findViewById(R.id.accountmanager_listview);
		// Footers are counted from the end of the adapter, after all the account rows; getView
		// with no convertView builds a fresh view each time.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - fromEnd, null, list);
		assertNotNull(footer);
		return footer;
	}

	private static View row(More_Accountmanager_Activity manager, int position) {
		return row((ListView) manager.findViewById(R.id.accountmanager_listview), position);
	}

	private static String names(More_Accountmanager_Activity manager) {
		ListView list = manager.findViewById(R.id.accountmanager_listview);
		StringBuilder names = new StringBuilder();
		// The last two adapter items are the footers, so only account rows are read; the result
		// looks like [bob, alice].
		for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
			names.append(i == 0 ? "" : ", ").append(((TextView) row(manager, i).findViewById(R.id.account_username)).getText());
		}
		return "[" + names + "]";
	}

	/** Whether the row's icon is the logged-in one. */
	private static boolean isMarked(More_Accountmanager_Activity manager, int position) {
		ImageView icon = row(manager, position).findViewById(R.id.account_image);
		// Compares the resource the icon's background was made from, which Robolectric's drawable
		// shadow records.
		return shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.islogin;
	}
}
