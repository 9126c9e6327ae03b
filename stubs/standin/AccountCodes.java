// Stand-in for the game's backend server: the account codes (registration, password, profile).
package standin;

import com.ALVOLIO.Qpaile.Key.MD5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Stand-in server: the account codes. U1000 terms, U1001 SMS code (kept in the area "sms", phone to
 * code: the phone's part), the code check (ShopCodes' U1002 uses it), U1003 security questions, U1004 registration, U1007
 * password check, U1008 profile, U1010 answer check (area "reset": device to username), U1009 new
 * password for the account whose answer this device checked.
 */
public class AccountCodes {

	static void register(Map<String, Code> codes) {
		codes.put("U1000", c -> new JSONObject().put("ruleurl", c.state.seed.getJSONObject("account").getString("rule")));
		codes.put("U1001", AccountCodes::sendCode);
		codes.put("U1003", AccountCodes::questions);
		codes.put("U1004", AccountCodes::join);
		codes.put("U1007", c -> {
			checked(c);
			return new JSONObject();
		});
		codes.put("U1008", AccountCodes::profile);
		codes.put("U1009", AccountCodes::newPassword);
		codes.put("U1010", AccountCodes::answer);
	}

	static Map<String, String> area(Call call, String name) {
		return call.state.area(name, HashMap::new);
	}

	/** A new code to the phone; a phone already registered can't join again. */
	static JSONObject sendCode(Call call) throws Exception {
		String phone = call.get("hphone");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("手机号码格式不正确");
		}
		if (call.get("authtype").equals("join") && call.state.find(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		area(call, "sms").put(phone, String.valueOf(100000 + new Random().nextInt(900000)));
		return new JSONObject().put("msg", "验证码已发送至" + phone);
	}

	/** The code sent to the request's phone must be the one it carries. */
	static void code(Call call) throws Fail {
		String sent = area(call, "sms").get(call.get("hphone"));
		if (sent == null || !sent.equals(call.get("authcode"))) {
			throw new Fail("验证码错误");
		}
	}

	/** The security questions as "idx|title"; a named account must exist. */
	static JSONObject questions(Call call) throws Exception {
		if (call.get("username").length() > 0 && call.user() == null) {
			throw new Fail("用户不存在");
		}
		return new JSONObject().put("asklist", call.state.seed.getJSONObject("account").getJSONArray("questions"));
	}

	static JSONObject join(Call call) throws Exception {
		code(call);
		String name = call.get("nusername");
		if (call.state.find(name) != null) {
			throw new Fail("用户名已存在");
		}
		String passwd = fitting(call.get("passwd"));
		State state = call.state;
		int n = state.next++;
		JSONObject made = new JSONObject(state.seed.getJSONObject("device_account").toString());
		made.put("user_idx", String.valueOf(n)).put("username", name).put("passwd", passwd)
				.put("name", call.get("name")).put("hphone", call.get("hphone")).put("askidx", call.get("askidx"))
				.put("answer", call.get("answer")).put("recomcode", "QP" + n).put("is_registered", "1");
		state.add(new State.User(made));
		area(call, "sms").remove(call.get("hphone"));
		return new JSONObject();
	}

	/** The user the request names, whose password it carries (plain or MD5). */
	static State.User checked(Call call) throws Fail {
		State.User user = call.needUser();
		String passwd = call.get("passwd");
		if (!passwd.equals(user.passwd) && !passwd.equals(MD5Util.md5(user.passwd))) {
			throw new Fail("密码错误");
		}
		return user;
	}

	static JSONObject profile(Call call) throws Exception {
		State.User u = checked(call);
		u.name = call.get("name");
		u.sex = call.body.optString("sex", u.sex);
		u.age = call.body.optString("age", u.age).replaceAll("\\D", "");
		u.open_gps = call.body.optString("open_gps", u.open_gps);
		u.askidx = call.get("askidx");
		u.answer = call.get("answer");
		u.account_name = call.get("account_name");
		u.account_num = call.get("account_num");
		u.real_name = call.get("real_name");
		u.real_number = call.get("real_number");
		return new JSONObject();
	}

	static JSONObject answer(Call call) throws Exception {
		State.User user = call.user();
		if (user == null || !user.askidx.equals(call.get("askidx")) || !user.answer.equals(call.get("answer"))) {
			throw new Fail("密保问题或答案错误");
		}
		area(call, "reset").put(call.get("device_id"), user.username);
		return new JSONObject();
	}

	static JSONObject newPassword(Call call) throws Exception {
		State.User user = call.state.find(area(call, "reset").remove(call.get("device_id")));
		if (user == null) {
			throw new Fail("请先回答密保问题");
		}
		user.passwd = fitting(call.get("npasswd"));
		return new JSONObject();
	}

	/** A password as the app's rule has it, 8 to 16 characters (U1004 and U1009). */
	static String fitting(String passwd) throws Fail {
		if (passwd.length() < 8 || passwd.length() > 16) {
			throw new Fail("密码须为8-16位");
		}
		return passwd;
	}
}
