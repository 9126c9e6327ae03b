// Stand-in for the game's backend server: the ad codes (an ad's steps, third-party rows, photo wall).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server: an ad's detail and the rewards of its steps (A1001 detail, A1011 read, A1002
 * web page, A1003 quiz, A1004 vote, A1006 app), the third-party rows (A4000 impression, A4001
 * reward) and the photo wall (A2001 duplicate check, A2003 upload, A2002 wall, A2004 my pictures).
 * Content comes from the seed's "ads" and "adjobs".
 */
public class AdCodes {
	/** Pictures in one page of A2002 and A2004. */
	static final int PAGE = 4;

	/** This area's state: the steps each user was rewarded for, votes, impressions, uploads. */
	public static class Ads {
		public final Set<String> done = new HashSet<String>();
		public final Map<String, Integer> votes = new HashMap<String, Integer>();
		public final Map<String, Integer> impressions = new HashMap<String, Integer>();
		public final List<JSONObject> uploads = new ArrayList<JSONObject>();
	}

	static void register(Map<String, Code> codes) {
		codes.put("A1001", AdCodes::detail);
		codes.put("A1011", AdCodes::read);
		codes.put("A1002", AdCodes::web);
		codes.put("A1003", AdCodes::quiz);
		codes.put("A1004", AdCodes::vote);
		codes.put("A1006", AdCodes::app);
		codes.put("A4000", AdCodes::impression);
		codes.put("A4001", AdCodes::hubReward);
		codes.put("A2001", AdCodes::check);
		codes.put("A2003", AdCodes::upload);
		codes.put("A2002", AdCodes::wall);
		codes.put("A2004", AdCodes::mine);
	}

	/** This area's state in the server's state. */
	public static Ads ads(State state) {
		return state.area("ads", Ads::new);
	}

	static Ads ads(Call call) {
		return ads(call.state);
	}

	static JSONObject jobs(Call call) throws Exception {
		return call.state.seed.getJSONObject("adjobs");
	}

	/** The ad with this adidx; a withdrawn one is refused. */
	static JSONObject ad(Call call, String adidx) throws Exception {
		JSONArray all = call.state.seed.getJSONArray("ads");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("adidx").equals(adidx)) {
				return all.getJSONObject(i);
			}
		}
		throw new Fail("该广告已下架");
	}

	/** Adds a reward to the user's balance once per key; a second time is refused. */
	static JSONObject reward(Call call, State.User user, String key, JSONObject from, String refusal) throws Exception {
		if (!ads(call).done.add(user.username + "/" + key)) {
			throw new Fail(refusal);
		}
		long point = from.optLong("point"), coin = from.optLong("coin");
		SocialCodes.earn(call.state, user, point, coin, from.optString("adtitle", "广告奖励"));
		return new JSONObject().put("point", String.valueOf(point)).put("coin", String.valueOf(coin))
				.put("tpoint", String.valueOf(user.point)).put("tcoin", String.valueOf(user.coin));
	}

	/** An ad's detail: its urls, texts, whether the user read it or uploaded to it, and its steps. */
	static JSONObject detail(Call call) throws Exception {
		String adidx = call.get("adidx");
		JSONObject ad = ad(call, adidx);
		String username = call.get("username");
		JSONObject info = new JSONObject();
		info.put("ad_urls", ad.getJSONArray("ad_urls"));
		for (String name : new String[] { "adtitle", "description", "add_datetime", "ufile_upload", "upload_msg", "is_to_game" }) {
			info.put(name, ad.optString(name));
		}
		info.put("pic_w", ad.optInt("pic_w")).put("pic_h", ad.optInt("pic_h"));
		info.put("is_read", call.state.reads.contains(username + "/" + adidx) ? "1" : "0");
		boolean uploaded = false;
		for (JSONObject picture : pictures(call)) {
			uploaded |= picture.optString("adidx").equals(adidx) && picture.optString("username").equals(username);
		}
		info.put("has_upload", uploaded ? "1" : "0");
		info.putOpt("app", ad.optJSONObject("app"));
		info.putOpt("web_url", ad.optJSONObject("web_url"));
		info.putOpt("question", jobs(call).getJSONObject("questions").optJSONObject(adidx));
		JSONObject vote = jobs(call).getJSONObject("votes").optJSONObject(adidx);
		if (vote != null) {
			int count = 0;
			for (int n : counts(call, vote).values()) {
				count += n;
			}
			info.put("vote", new JSONObject(vote.toString()).put("count", String.valueOf(count)));
		}
		return info;
	}

	/** The read reward (image, video or news ad), once: the ad is marked read. */
	static JSONObject read(Call call) throws Exception {
		State.User user = call.needUser();
		String adidx = call.get("adidx");
		JSONObject ad = ad(call, adidx);
		if (!call.state.reads.add(user.username + "/" + adidx)) {
			throw new Fail("您已浏览过该广告");
		}
		return reward(call, user, "read/" + adidx, ad, "");
	}

	/** The web page step's reward, once, for the page the ad names. */
	static JSONObject web(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject web = ad(call, call.get("adidx")).optJSONObject("web_url");
		if (web == null || !web.optString("urls_idx").equals(call.get("urls_idx"))) {
			throw new Fail("该网页已失效");
		}
		return reward(call, user, "web/" + call.get("adidx"), web, "您已获得过该网页的奖励");
	}

	/** The quiz step's reward, once, for the right option only. */
	static JSONObject quiz(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject question = jobs(call).getJSONObject("questions").optJSONObject(call.get("adidx"));
		if (question == null || !question.optString("question_idx").equals(call.get("question_idx"))) {
			throw new Fail("该问题已失效");
		}
		if (!question.optString("correct").equals(call.get("question_option_idxs"))) {
			throw new Fail("回答错误");
		}
		return reward(call, user, "quiz/" + call.get("question_idx"), question, "您已回答过该问题");
	}

	/** Each option's votes: the seed's counts and the votes cast here. */
	static Map<String, Integer> counts(Call call, JSONObject vote) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		JSONObject seed = vote.optJSONObject("counts");
		for (Iterator<String> keys = vote.optJSONObject("answer").keys(); keys.hasNext(); ) {
			String option = keys.next();
			Integer cast = ads(call).votes.get(vote.optString("vote_idx") + "/" + option);
			counts.put(option, seed.optInt(option) + (cast == null ? 0 : cast));
		}
		return counts;
	}

	/** A vote, once per user: counted, rewarded, and answered with each option's share in percent. */
	static JSONObject vote(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject vote = null;
		JSONObject all = jobs(call).getJSONObject("votes");
		for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
			JSONObject v = all.getJSONObject(keys.next());
			if (v.optString("vote_idx").equals(call.get("vote_idx"))) {
				vote = v;
			}
		}
		String option = call.get("vote_option_idxs");
		if (vote == null || !vote.getJSONObject("answer").has(option)) {
			throw new Fail("该投票已结束");
		}
		JSONObject info = reward(call, user, "vote/" + call.get("vote_idx"), vote, "您已经投过票了");
		String key = call.get("vote_idx") + "/" + option;
		ads(call).votes.put(key, ads(call).votes.containsKey(key) ? ads(call).votes.get(key) + 1 : 1);
		Map<String, Integer> counts = counts(call, vote);
		int total = 0;
		for (int n : counts.values()) {
			total += n;
		}
		JSONObject result = new JSONObject();
		for (Map.Entry<String, Integer> count : counts.entrySet()) {
			result.put(vote.getJSONObject("answer").getString(count.getKey()), String.valueOf(count.getValue() * 100 / total));
		}
		return info.put("vote_result", result);
	}

	/** An ad's app download (adidx is the app's related_adidx): counted; the app then downloads. */
	static JSONObject app(Call call) throws Exception {
		JSONArray all = call.state.seed.getJSONArray("ads");
		for (int i = 0; i < all.length(); i++) {
			JSONObject app = all.getJSONObject(i).optJSONObject("app");
			if (app != null && app.optString("related_adidx").equals(call.get("adidx"))) {
				ads(call).done.add(call.get("username") + "/download/" + call.get("adidx"));
				return new JSONObject();
			}
		}
		throw new Fail("该应用已下架");
	}

	/** The third-party row with the cid the request carries. */
	static JSONObject hub(Call call) throws Exception {
		JSONArray all = jobs(call).getJSONArray("adhub");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("cid").equals(call.get("cid"))) {
				return all.getJSONObject(i);
			}
		}
		throw new Fail("该广告已下架");
	}

	/** A third-party row's impression, counted by cid. */
	static JSONObject impression(Call call) throws Exception {
		String cid = hub(call).optString("cid");
		Integer seen = ads(call).impressions.get(cid);
		ads(call).impressions.put(cid, seen == null ? 1 : seen + 1);
		return new JSONObject();
	}

	/** A third-party row's reward once its page has loaded, once per user. */
	static JSONObject hubReward(Call call) throws Exception {
		return reward(call, call.needUser(), "hub/" + call.get("cid"), hub(call), "您已获得过该广告的奖励");
	}

	/** All pictures: the seed's and those uploaded here. */
	static List<JSONObject> pictures(Call call) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray seed = jobs(call).getJSONArray("pictures");
		for (int i = 0; i < seed.length(); i++) {
			all.add(seed.getJSONObject(i));
		}
		all.addAll(ads(call).uploads);
		return all;
	}

	/** The duplicate check before an upload: a picture already on a wall is refused. */
	static JSONObject check(Call call) throws Exception {
		call.needUser();
		ad(call, call.get("adidx"));
		for (JSONObject picture : pictures(call)) {
			if (picture.optString("hash").equals(call.get("hash"))) {
				throw new Fail("这张图片已经上传过了");
			}
		}
		return new JSONObject().put("is_duplicate", 0);
	}

	/** A multipart upload: the picture joins the ad's wall, awaiting review, served under upload/. */
	static JSONObject upload(Call call) throws Exception {
		JSONObject info = check(call);
		String file = call.form == null ? null : call.form.get("file");
		if (file == null || file.length() == 0) {
			throw new Fail("请选择图片");
		}
		String idx = String.valueOf(call.state.next++);
		String path = "upload/" + idx + ".jpg";
		call.state.area("uploads", HashMap<String, byte[]>::new).put("/" + path, file.getBytes("ISO-8859-1"));
		ads(call).uploads.add(new JSONObject().put("idx", idx).put("adidx", call.get("adidx")).put("username", call.get("username"))
				.put("hash", call.get("hash")).put("img_path", call.url(path)).put("add_date", State.now())
				.put("is_auth", "0").put("memo", "").put("point", "0").put("coin", "0"));
		return info;
	}

	/** One page (newest first) of the pictures that pass the filter. */
	static JSONArray page(Call call, List<JSONObject> pictures) {
		JSONArray list = new JSONArray();
		int page = Math.max(1, call.getInt("page", 1));
		for (int i = (page - 1) * PAGE; i < pictures.size() && i < page * PAGE; i++) {
			list.put(pictures.get(pictures.size() - 1 - i));
		}
		return list;
	}

	/** One page of an ad's wall: the pictures passed by review and the user's own. */
	static JSONObject wall(Call call) throws Exception {
		String adidx = call.get("adidx");
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject p : pictures(call)) {
			if (p.optString("adidx").equals(adidx) && (p.optString("is_auth").equals("1") || p.optString("username").equals(call.get("username")))) {
				shown.add(new JSONObject().put("idx", p.optString("idx")).put("username", p.optString("username"))
						.put("total_point", p.optString("point")).put("total_coin", p.optString("coin"))
						.put("add_date", p.optString("add_date")).put("img_path", p.optString("img_path")));
			}
		}
		return new JSONObject().put("list", page(call, shown));
	}

	/** One page of the user's pictures with their review state (is_auth 0 waiting, 1 passed, 2 returned). */
	static JSONObject mine(Call call) throws Exception {
		State.User user = call.needUser();
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject p : pictures(call)) {
			if (p.optString("username").equals(user.username)) {
				mine.add(new JSONObject(p.toString()).put("title", ad(call, p.optString("adidx")).optString("adtitle")));
			}
		}
		return new JSONObject().put("list", page(call, mine));
	}
}
