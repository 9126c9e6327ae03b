// Stand-in for the game's backend server: the codes of the app's start.
package standin;

import com.ALVOLIO.Qpaile.Key.MD5Util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in server: the codes of the app's start (Backup, V1000, U1012, U1005, A2000). */
public class StartCodes {

	static void register(Map<String, Code> codes) {
		codes.put("Backup", StartCodes::backup);
		codes.put("V1000", StartCodes::version);
		codes.put("U1012", StartCodes::device);
		codes.put("U1005", StartCodes::login);
		codes.put("A2000", StartCodes::splash);
	}

	/** The api address: this server's own (RequestBakUrl appends "/" and "interface.php"). */
	static JSONObject backup(Call call) throws Exception {
		return new JSONObject().put("api_url", call.base.substring(0, call.base.length() - 1));
	}

	/** The newest version: the one the state names, else the app's own (so no update). */
	static JSONObject version(Call call) throws Exception {
		JSONObject notes = call.state.seed.getJSONObject("version");
		JSONObject version = new JSONObject();
		version.put("version_no", call.state.version != null ? call.state.version : call.header.optString("app_version"));
		version.put("content", notes.optString("content"));
		version.put("url", notes.optString("url"));
		version.put("coercion", call.state.coercion);
		return new JSONObject().put("version", version);
	}

	/**
	 * The account and start data: the user the request names, else this device's account, made on
	 * its first request.
	 */
	static JSONObject device(Call call) throws Exception {
		State state = call.state;
		State.User user = call.user();
		if (user == null) {
			user = deviceAccount(call);
		}
		JSONObject start = state.seed.getJSONObject("start");
		JSONObject info = new JSONObject();
		info.put("username", user.username);
		info.put("user_idx", user.user_idx);
		info.put("tpoint", String.valueOf(user.point));
		info.put("tcoin", String.valueOf(user.coin));
		info.put("point", String.valueOf(user.point));
		info.put("coin", String.valueOf(user.coin));
		info.put("is_registered", user.is_registered);
		info.put("is_old_user", user.is_old_user);
		info.put("user_type", user.user_type);
		info.put("login_tip", start.optString("login_tip"));
		info.put("share_msg", start.optString("share_msg").replace("{code}", user.recomcode));
		info.put("recom_msg", start.optString("recom_msg").replace("{code}", user.recomcode));
		info.put("recom_code", user.recomcode);
		info.put("notices", start.getJSONObject("notices"));
		info.put("announcement", MainCodes.latest(call, "notice"));
		info.put("activity", MainCodes.latest(call, "activity"));
		info.put("help_url", call.url("page/help.php"));
		info.put("hphone", user.hphone);
		info.put("sex", user.sex);
		info.put("age", user.age);
		info.put("account_name", user.account_name);
		info.put("account_num", user.account_num);
		return info;
	}

	/** This device's account (by the device fields the request carries), made when new. */
	static State.User deviceAccount(Call call) throws Exception {
		String device = "";
		for (String name : new String[] { "device_id", "imei", "device_mac", "sim_sn" }) {
			if (device.length() == 0) {
				device = call.get(name);
			}
		}
		State state = call.state;
		State.User user = state.users.get(state.devices.get(device));
		if (user == null) {
			int n = state.next++;
			JSONObject made = new JSONObject(state.seed.getJSONObject("device_account").toString());
			made.put("user_idx", String.valueOf(n));
			made.put("username", "qp" + n);
			made.put("recomcode", "QP" + n);
			made.put("registered_datetime", State.now());
			user = state.add(new State.User(made));
			state.devices.put(device, user.username);
		}
		return user;
	}

	/**
	 * Login (flag 1 auto, 2 by name and password, 3 old account by phone): the username or phone
	 * and the password the request carries must match a registered user.
	 */
	static JSONObject login(Call call) throws Exception {
		State.User user = call.user();
		String passwd = call.get("passwd").length() > 0 ? call.get("passwd") : call.get("password");
		if (user == null || user.passwd.length() == 0
				|| !(passwd.equals(user.passwd) || passwd.equals(MD5Util.md5(user.passwd)))) {
			throw new Fail("用户名或密码错误");
		}
		JSONObject info = new JSONObject();
		info.put("name", user.name);
		info.put("username", user.username);
		info.put("sex", user.sex);
		info.put("age", user.age);
		info.put("open_gps", user.open_gps);
		info.put("hphone", user.hphone);
		info.put("askidx", user.askidx);
		info.put("answer", user.answer);
		info.put("total_point", String.valueOf(user.point));
		info.put("total_coin", String.valueOf(user.coin));
		info.put("account_name", user.account_name);
		info.put("account_num", user.account_num);
		info.put("level", user.level);
		info.put("sign_times", user.sign_times);
		info.put("is_signed", user.signed ? "1" : "0");
		info.put("real_name", user.real_name);
		info.put("real_number", user.real_number);
		info.put("recomcode", user.recomcode);
		return info;
	}

	/** The splash images (A2000): ADActivity shows one of them. */
	static JSONObject splash(Call call) throws Exception {
		JSONArray images = call.state.seed.getJSONArray("splash");
		return new JSONObject().put("imagesUrl", new JSONObject().put("images", images));
	}
}
