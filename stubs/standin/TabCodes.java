// Stand-in for the game's backend server: the codes of the content tabs.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server: the codes of the content tabs (apps and my apps, votes, questionnaires,
 * classics, mini-games, QR, game hub), from the seed's "apps" and "tabs" and what users did.
 */
public class TabCodes {

	static void register(Map<String, Code> codes) {
		// A1006 and A1004 also serve the ad steps: what is not about an offer-wall app or a poll of
		// the votes tab goes on to the handler registered before, if there is one.
		Code adApp = codes.get("A1006"), adVote = codes.get("A1004");
		codes.put("A1000", TabCodes::apps);
		codes.put("A1006", call -> adApp != null && offer(call) == null ? adApp.answer(call) : download(call));
		codes.put("A1012", TabCodes::myApps);
		codes.put("A1007", TabCodes::installed);
		codes.put("O1003", TabCodes::polls);
		codes.put("O1004", TabCodes::pollBanner);
		codes.put("O1005", TabCodes::poll);
		codes.put("A1004", call -> adVote != null && poll(call, call.get("vote_idx")) == null ? adVote.answer(call) : vote(call));
		codes.put("O2000", TabCodes::themes);
		codes.put("O2002", TabCodes::questions);
		codes.put("O2001", TabCodes::answers);
		codes.put("A3001", TabCodes::classics);
		codes.put("A3002", TabCodes::classic);
		codes.put("G1000", TabCodes::games);
		codes.put("G1001", TabCodes::game);
		codes.put("G1002", TabCodes::played);
		codes.put("Q1001", TabCodes::qrPrompt);
		codes.put("Q1002", TabCodes::scan);
		codes.put("Q1003", TabCodes::scans);
		codes.put("A1009", TabCodes::hub);
	}

	/** How often each thing was done, by key: "dl/user/adidx", "vote/user/vote_idx", "opt/idx" … */
	static int n(Call call, String key) {
		Integer n = call.state.<Map<String, Integer>>area("tabs", HashMap::new).get(key);
		return n == null ? 0 : n;
	}

	static void mark(Call call, String key) {
		call.state.<Map<String, Integer>>area("tabs", HashMap::new).put(key, n(call, key) + 1);
	}

	static JSONArray seed(Call call, String area, String name) throws Exception {
		return call.state.seed.getJSONObject(area).getJSONArray(name);
	}

	/** The entry of list whose field has this value, or null. */
	static JSONObject find(JSONArray list, String field, String value) {
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optString(field).equals(value)) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	/** Adds a reward to the user's balances; info gets the amounts and the new balances. */
	static JSONObject pay(Call call, State.User user, JSONObject info, long point, long coin) throws Exception {
		SocialCodes.earn(call.state, user, point, coin, "任务奖励");
		return info.put("point", String.valueOf(point)).put("coin", String.valueOf(coin))
				.put("tpoint", String.valueOf(user.point)).put("tcoin", String.valueOf(user.coin));
	}

	/** The offer wall's apps and banner; is_installed "1" once the user has had the app's reward. */
	static JSONObject apps(Call call) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < seed(call, "apps", "list").length(); i++) {
			JSONObject app = new JSONObject(seed(call, "apps", "list").getJSONObject(i).toString()).put("cpx", "4");
			list.put(app.put("is_installed", n(call, "app/" + call.get("username") + "/" + app.optString("adidx")) > 0 ? "1" : "0"));
		}
		return new JSONObject().put("ads_top", seed(call, "apps", "top")).put("ads_list", list);
	}

	/** The offer-wall app the request names, or null. */
	static JSONObject offer(Call call) throws Exception {
		return find(seed(call, "apps", "list"), "adidx", call.get("adidx"));
	}

	/** Grants the download of an app still offered; it is then among the user's apps. */
	static JSONObject download(Call call) throws Exception {
		State.User user = call.needUser();
		if (offer(call) == null) {
			throw new Fail("该应用已下架");
		}
		mark(call, "dl/" + user.username + "/" + call.get("adidx"));
		return new JSONObject();
	}

	/** The apps the user has downloaded, with their reward and whether it was had. */
	static JSONObject myApps(Call call) throws Exception {
		State.User user = call.needUser();
		JSONArray apps = new JSONArray();
		JSONArray list = seed(call, "apps", "list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject app = list.getJSONObject(i);
			String key = user.username + "/" + app.optString("adidx");
			if (n(call, "dl/" + key) > 0) {
				apps.put(new JSONObject().put("adidx", app.optString("adidx")).put("name", app.optString("adtitle"))
						.put("appcode", app.optString("appcode")).put("app_android_url", app.optString("appurl"))
						.put("point", app.optString("point")).put("coin", app.optString("coin"))
						.put("image", app.optString("adimg")).put("is_installed", n(call, "app/" + key) > 0 ? "1" : "0"));
			}
		}
		return new JSONObject().put("apps", apps);
	}

	/** The reward for an app the user downloaded and installed, once. */
	static JSONObject installed(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject app = offer(call);
		String key = user.username + "/" + call.get("adidx");
		if (app == null || n(call, "dl/" + key) == 0) {
			throw new Fail("请先下载该应用");
		}
		if (n(call, "app/" + key) > 0) {
			throw new Fail("该应用的奖励已经领取过了");
		}
		mark(call, "app/" + key);
		return pay(call, user, new JSONObject(), app.optLong("point"), app.optLong("coin"));
	}

	/** An option's votes: the seed's and those cast here. */
	static int votes(Call call, JSONObject option) {
		return option.optInt("count") + n(call, "opt/" + option.optString("idx"));
	}

	static int total(Call call, JSONObject poll) {
		int total = 0;
		for (int i = 0; i < poll.optJSONArray("options").length(); i++) {
			total += votes(call, poll.optJSONArray("options").optJSONObject(i));
		}
		return total;
	}

	static String percent(Call call, JSONObject poll, JSONObject option) {
		int total = total(call, poll);
		return String.valueOf(total == 0 ? 0 : Math.round(votes(call, option) * 100f / total));
	}

	static String voted(Call call, JSONObject poll) {
		return n(call, "vote/" + call.get("username") + "/" + poll.optString("vote_idx")) > 0 ? "1" : "0";
	}

	/** One page of the polls, each with its votes and whether the user voted. */
	static JSONObject polls(Call call) throws Exception {
		JSONArray all = seed(call, "tabs", "polls");
		JSONArray result = new JSONArray();
		int page = Math.max(1, call.getInt("page", 1));
		for (int i = (page - 1) * MainCodes.PAGE; i < all.length() && i < page * MainCodes.PAGE; i++) {
			JSONObject poll = all.getJSONObject(i);
			result.put(new JSONObject().put("vote_idx", poll.optString("vote_idx")).put("image", poll.optString("image"))
					.put("title", poll.optString("title")).put("count", String.valueOf(total(call, poll)))
					.put("end_datetime", poll.optString("end_datetime")).put("is_read", voted(call, poll)));
		}
		return new JSONObject().put("result", result);
	}

	/** The vote tab's banner: the polls marked top. */
	static JSONObject pollBanner(Call call) throws Exception {
		JSONArray all = seed(call, "tabs", "polls");
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("top").equals("1")) {
				result.put(new JSONObject().put("image", all.getJSONObject(i).optString("image")).put("vote_idx", all.getJSONObject(i).optString("vote_idx")));
			}
		}
		return new JSONObject().put("result", result);
	}

	static JSONObject poll(Call call, String idx) throws Exception {
		return find(seed(call, "tabs", "polls"), "vote_idx", idx);
	}

	/** A poll with its options' shares of the votes. */
	static JSONObject poll(Call call) throws Exception {
		JSONObject poll = poll(call, call.get("vote_idx"));
		if (poll == null) {
			throw new Fail("该投票已结束");
		}
		JSONArray options = new JSONArray();
		for (int i = 0; i < poll.getJSONArray("options").length(); i++) {
			JSONObject option = poll.getJSONArray("options").getJSONObject(i);
			options.put(new JSONObject(option.toString()).put("vote_idx", poll.optString("vote_idx"))
					.put("count", String.valueOf(votes(call, option))).put("percent", percent(call, poll, option)));
		}
		return new JSONObject().put("result", new JSONObject().put("title", poll.optString("title"))
				.put("vote_idx", poll.optString("vote_idx")).put("is_read", voted(call, poll))
				.put("skin_type", poll.optString("skin_type")).put("total_vote", String.valueOf(total(call, poll)))
				.put("img", poll.optString("image")).put("options", options));
	}

	/** Counts the user's one vote in a poll, pays its reward and gives each option's share. */
	static JSONObject vote(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject poll = poll(call, call.get("vote_idx"));
		JSONObject option = poll == null ? null : find(poll.getJSONArray("options"), "idx", call.get("vote_option_idxs"));
		if (option == null) {
			throw new Fail("请选择投票选项");
		}
		if (voted(call, poll).equals("1")) {
			throw new Fail("您已经投过票了");
		}
		mark(call, "vote/" + user.username + "/" + poll.optString("vote_idx"));
		mark(call, "opt/" + option.optString("idx"));
		JSONObject result = new JSONObject();
		for (int i = 0; i < poll.getJSONArray("options").length(); i++) {
			JSONObject o = poll.getJSONArray("options").getJSONObject(i);
			result.put(o.optString("idx"), percent(call, poll, o));
		}
		return pay(call, user, new JSONObject().put("vote_result", result), poll.optLong("point"), poll.optLong("coin"));
	}

	/** The questionnaires, each with how many joined and whether the user did. */
	static JSONObject themes(Call call) throws Exception {
		JSONArray all = seed(call, "tabs", "themes");
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject theme = new JSONObject(all.getJSONObject(i).toString());
			theme.remove("questions");
			int joined = n(call, "qna/" + theme.optString("idx"));
			result.put(theme.put("deleted", "0").put("total_joined", String.valueOf(theme.optInt("total_joined") + joined))
					.put("joined", n(call, "qna/" + call.get("username") + "/" + theme.optString("idx")) > 0 ? "1" : "0"));
		}
		return new JSONObject().put("result", result);
	}

	/** A questionnaire's questions with their answers, single-select ("0") unless the seed says otherwise. */
	static JSONObject questions(Call call) throws Exception {
		JSONObject theme = find(seed(call, "tabs", "themes"), "idx", call.get("theme_idx"));
		if (theme == null) {
			throw new Fail("该问卷不存在");
		}
		JSONArray result = new JSONArray(theme.getJSONArray("questions").toString());
		for (int i = 0; i < result.length(); i++) {
			result.getJSONObject(i).put("select_type", result.getJSONObject(i).optString("select_type", "0"));
		}
		return new JSONObject().put("result", result);
	}

	/** Takes a questionnaire answered in full, once per user, and pays its reward. */
	static JSONObject answers(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject sent = call.body.optJSONObject("theme");
		JSONObject theme = sent == null ? null : find(seed(call, "tabs", "themes"), "idx", sent.optString("idx"));
		if (theme == null) {
			throw new Fail("该问卷不存在");
		}
		String key = user.username + "/" + theme.optString("idx");
		if (n(call, "qna/" + key) > 0) {
			throw new Fail("您已经参加过该问卷");
		}
		JSONArray questions = theme.getJSONArray("questions");
		JSONArray answers = sent.optJSONArray("question");
		for (int i = 0; i < questions.length(); i++) {
			JSONObject answer = answers == null ? null : find(answers, "idx", questions.getJSONObject(i).optString("idx"));
			if (answer == null || find(questions.getJSONObject(i).getJSONArray("answer"), "idx", answer.optString("answer")) == null) {
				throw new Fail("请回答全部问题");
			}
		}
		mark(call, "qna/" + key);
		mark(call, "qna/" + theme.optString("idx"));
		pay(call, user, new JSONObject(), theme.optLong("point"), theme.optLong("coin"));
		return new JSONObject().put("result", new JSONObject().put("bonus_point", theme.optInt("point")).put("bonus_coin", theme.optInt("coin")));
	}

	/** The classic ads (type "1") or films (type "2"). */
	static JSONObject classics(Call call) throws Exception {
		JSONArray all = seed(call, "tabs", "classics");
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("type").equals(call.get("type"))) {
				result.put(all.getJSONObject(i));
			}
		}
		return new JSONObject().put("result", result);
	}

	/** A classic's pictures, or its film first in files. */
	static JSONObject classic(Call call) throws Exception {
		JSONObject classic = find(seed(call, "tabs", "classics"), "adidx", call.get("adidx"));
		if (classic == null) {
			throw new Fail(new JSONObject().put("result", Fail.info("该内容已下线")));
		}
		return new JSONObject().put("result", new JSONObject(classic.toString()).put("title", classic.optString("adtitle")));
	}

	/** Plays of a mini-game the user has left today. */
	static int left(Call call, JSONObject game) {
		return game.optInt("plays") - n(call, "play/" + call.get("username") + "/" + game.optString("type"));
	}

	static JSONObject miniGame(Call call) throws Exception {
		return find(seed(call, "tabs", "games"), "type", call.get("game_type"));
	}

	/** The mini-games with the plays the user has left. */
	static JSONObject games(Call call) throws Exception {
		JSONArray data = new JSONArray();
		JSONArray all = seed(call, "tabs", "games");
		for (int i = 0; i < all.length(); i++) {
			JSONObject game = new JSONObject(all.getJSONObject(i).toString());
			game.remove("data");
			data.put(game.put("count", String.valueOf(left(call, game))).put("count_msg", "今天还可以玩" + left(call, game) + "次"));
		}
		return new JSONObject().put("data", data);
	}

	/** A round of a mini-game (its picture or question and the options), while plays are left. */
	static JSONObject game(Call call) throws Exception {
		JSONObject game = miniGame(call);
		if (game == null || left(call, game) <= 0) {
			throw new Fail("今天的游戏次数已用完");
		}
		JSONObject data = new JSONObject(game.getJSONObject("data").toString()).put("game_type", game.optString("type"));
		return new JSONObject().put("data", data.put("today_total", String.valueOf(n(call, "play/" + game.optString("type")))));
	}

	/** Records a round judged on the phone, pays a win, and offers this game again or the next. */
	static JSONObject played(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject game = miniGame(call);
		if (game == null || left(call, game) <= 0) {
			throw new Fail("今天的游戏次数已用完");
		}
		mark(call, "play/" + user.username + "/" + game.optString("type"));
		mark(call, "play/" + game.optString("type"));
		if (call.get("win").equals("1")) {
			pay(call, user, new JSONObject(), game.getJSONObject("data").optLong("win_point"), game.getJSONObject("data").optLong("win_coin"));
		}
		JSONArray all = seed(call, "tabs", "games");
		JSONObject next = all.getJSONObject((game.optInt("idx") % all.length()));
		return new JSONObject().put("data", new JSONObject().put("next", left(call, game) > 0 ? "1" : "0")
				.put("next_game", next.optString("type")).put("next_msg", "再玩一次")
				.put("next_game_msg", "去玩" + next.optString("title")));
	}

	/** The QR tab's prompt and the name of its history entry. */
	static JSONObject qrPrompt(Call call) throws Exception {
		JSONObject qr = call.state.seed.getJSONObject("tabs").getJSONObject("qr");
		return new JSONObject().put("qr_msg", qr.optString("msg")).put("is_scan", "1")
				.put("qr_dropdown_menu", new JSONArray().put(qr.optString("menu")));
	}

	/** The user's scans: the day and the reward of each. */
	static List<JSONObject> records(Call call) {
		return call.state.area("tabs.qr", ArrayList::new);
	}

	/** The reward of a scanned code, once per user; a code scanned before gets failmsg. */
	static JSONObject scan(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject qr = call.state.seed.getJSONObject("tabs").getJSONObject("qr");
		JSONObject code = find(qr.getJSONArray("codes"), "text", call.get("qr_url"));
		if (code == null) {
			throw new Fail("无法识别的二维码");
		}
		JSONObject info = new JSONObject().put("qr_msg", qr.optString("msg"));
		if (n(call, "qr/" + user.username + "/" + code.optString("text")) > 0) {
			return info.put("failmsg", "您已经扫描过该二维码");
		}
		mark(call, "qr/" + user.username + "/" + code.optString("text"));
		records(call).add(new JSONObject().put("username", user.username).put("day", State.now().substring(0, 10))
				.put("point", code.optString("point")).put("coin", code.optString("coin")));
		return pay(call, user, info, code.optLong("point"), code.optLong("coin"));
	}

	static JSONObject scans(Call call) throws Exception {
		State.User user = call.needUser();
		JSONArray list = new JSONArray();
		for (JSONObject record : records(call)) {
			if (record.optString("username").equals(user.username)) {
				list.put(record);
			}
		}
		return new JSONObject().put("qr_records", list);
	}

	/** The game hub: the user's wealth with the row titles, and the lotteries (bet counts: none here). */
	static JSONObject hub(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject hub = call.state.seed.getJSONObject("tabs").getJSONObject("hub");
		JSONObject extra = new JSONObject().put("total_point", String.valueOf(user.point)).put("total_coin", String.valueOf(user.coin));
		for (int i = 0; i < 4; i++) {
			extra.put("title_" + (i + 1), hub.getJSONArray("titles").optString(i));
		}
		// The user's bets and wins in Shuang (dc), Cai (16cai) and Kuai (k3): all of them, and those of the latest draw.
		for (String[] g : new String[][] { { "dc", "shuang", "coin" }, { "16cai", "cai", "point" }, { "k3", "kuai", "coin" } }) {
			GameCodes.Game game = GameCodes.game(call.state, g[1]);
			long total = 0, won = 0, latest = 0, latestWon = 0, latestCost = 0;
			for (GameCodes.Bet bet : game.bets) {
				if (bet.user.equals(user.username)) {
					total++;
					won += bet.won > 0 ? 1 : 0;
					if (bet.group.equals(game.last())) {
						latest++;
						latestWon += Math.max(bet.won, 0);
						latestCost += bet.cost;
					}
				}
			}
			extra.put(g[0] + "_total_betting", total).put(g[0] + "_won_count", won).put(g[0] + "_latest_count", latest)
					.put(g[0] + "_latest_" + g[2], latestWon);
			if (g[0].equals("dc")) {
				extra.put("dc_latest_point", latestCost);
			}
		}
		return new JSONObject().put("ads_top", new JSONArray()).put("user_info_extra", extra).put("lotteries", hub.getJSONArray("lotteries"));
	}
}
