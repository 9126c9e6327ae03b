// Stand-in for the game's backend server: the main page's first codes.
package standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server: the main page's first codes (M1002 left menu, U1020 account panel, B1000
 * switches, A3000 ads, M1001 section notices, W1001 promo image, A105 slot app version).
 */
public class MainCodes {
	/** Ads in one page of A3000. */
	static final int PAGE = 10;

	static void register(Map<String, Code> codes) {
		codes.put("M1002", MainCodes::menu);
		codes.put("U1020", MainCodes::panel);
		codes.put("B1000", MainCodes::switches);
		codes.put("A3000", MainCodes::ads);
		codes.put("M1001", MainCodes::sectionNotices);
		codes.put("W1001", MainCodes::popup);
	}

	/** The left menu: groups with their children (the app shows those with android_view "1"). */
	static JSONObject menu(Call call) throws Exception {
		return new JSONObject().put("menu", call.state.seed.getJSONArray("menu"));
	}

	/** The account panel: the user's balances and the latest notice and activity titles. */
	static JSONObject panel(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject info = new JSONObject();
		info.put("tpoint", String.valueOf(user.point));
		info.put("tcoin", String.valueOf(user.coin));
		info.put("rec_point", String.valueOf(user.rec_point));
		info.put("rec_coin", String.valueOf(user.rec_coin));
		info.put("announcement", latest(call, "notice").optString("title"));
		info.put("activity", latest(call, "activity").optString("title"));
		info.put("url", call.url("page/notice_list.php"));
		return info;
	}

	/** The switches (transfer, cash-out, voice code, mail …) with the user's registration time. */
	static JSONObject switches(Call call) throws Exception {
		State.User user = call.user();
		if (user == null) {
			throw new Fail(new JSONObject().put("result", Fail.info("请先登录")));
		}
		JSONObject result = new JSONObject();
		result.put("registered_datetime", user.registered_datetime);
		result.put("list", call.state.seed.getJSONArray("switches"));
		return new JSONObject().put("result", result);
	}

	/**
	 * One page of the ads of the asked kind (cpx "1" ads with the video ads "2", "3" news): the
	 * carousel's top ads and the list, each marked read when the user has read it; the home list
	 * also carries the third-party rows (adhub).
	 */
	static JSONObject ads(Call call) throws Exception {
		String cpx = call.get("cpx");
		int page = Math.max(1, call.getInt("page", 1));
		String reader = call.get("username") + "/";
		JSONArray all = call.state.seed.getJSONArray("ads");
		JSONArray top = new JSONArray();
		JSONArray list = new JSONArray();
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject ad = all.getJSONObject(i);
			if (!ad.optString("cpx").equals(cpx) && !(cpx.equals("1") && ad.optString("cpx").equals("2"))) {
				continue;
			}
			if (ad.optString("top").equals("1")) {
				top.put(new JSONObject().put("adidx", ad.optString("adidx")).put("title", ad.optString("adtitle"))
						.put("image", ad.optString("image")).put("cpx", cpx)
						.put("uploadable", ad.optString("uploadable")).put("s_img", ad.optString("adimg")));
			}
			if (n++ / PAGE == page - 1) {
				JSONObject item = new JSONObject(ad.toString());
				item.put("is_read", call.state.reads.contains(reader + ad.optString("adidx")) ? "1" : "0");
				list.put(item);
			}
		}
		JSONObject info = new JSONObject().put("ads_top", top).put("ads_list", list);
		return cpx.equals("1") ? info.put("adhub", call.state.seed.getJSONObject("adjobs").getJSONArray("adhub")) : info;
	}

	/** The notices of one section (menu_link), for NoticeDialog. */
	static JSONObject sectionNotices(Call call) throws Exception {
		String link = call.get("menu_link");
		JSONArray all = call.state.seed.getJSONArray("notices");
		JSONArray notice = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			if (n.optString("menu").equals(link)) {
				notice.put(new JSONObject().put("idx", n.optString("idx")).put("title", n.optString("title"))
						.put("content", n.optString("content")).put("files", n.optString("files")));
			}
		}
		return new JSONObject().put("notice", notice);
	}

	/** The promo image: the state's when set, else the seed's ("" shows none). */
	static JSONObject popup(Call call) throws Exception {
		String image = call.state.popup != null ? call.state.popup : call.state.seed.optString("popup");
		return new JSONObject().put("image", image);
	}

	/** The slot app's newest version and its download (A105, answered in plain JSON). */
	static JSONObject slot(Call call) throws Exception {
		if (!call.intact) {
			return new JSONObject().put("result", "0").put("result_msg", "数据校验失败");
		}
		return new JSONObject().put("result", "1").put("version", call.state.seed.getJSONObject("version").getJSONObject("slot"));
	}

	/** The newest notice (type "notice") or activity: title, url (the list), view_url and idx. */
	static JSONObject latest(Call call, String type) throws Exception {
		JSONArray all = call.state.seed.getJSONArray("notices");
		JSONObject latest = new JSONObject().put("title", "").put("idx", "0");
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			if (n.optString("type").equals(type) && n.optInt("idx") > latest.optInt("idx")) {
				latest.put("title", n.optString("title")).put("idx", n.optString("idx"));
			}
		}
		latest.put("url", call.url("page/notice_list.php?type=" + type));
		latest.put("view_url", call.url("page/notice.php"));
		return latest;
	}

	/** The notice or activity with this idx, or null. */
	static JSONObject notice(State state, String idx) {
		JSONArray all = state.seed.optJSONArray("notices");
		for (int i = 0; all != null && i < all.length(); i++) {
			if (all.optJSONObject(i).optString("idx").equals(idx)) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}
}
