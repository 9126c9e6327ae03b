// Stand-in for the game's backend server: the codes of sign-in, histories, rankings, mail and feedback.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server: daily sign-in (U1015, U1014), the coin, point, recommend and share histories
 * (U1024 to U1027), friend rankings (U1022), mail (B2000 to B2003) and feedback (U1017 to U1019),
 * on the seed's "social" content.
 */
public class SocialCodes {
	/** Entries in one page of a history or of the mail list. */
	static final int PAGE = 10;

	static void register(Map<String, Code> codes) {
		codes.put("U1015", SocialCodes::signRules);
		codes.put("U1014", SocialCodes::sign);
		codes.put("U1024", call -> history(call, "coin"));
		codes.put("U1025", call -> history(call, "point"));
		codes.put("U1026", call -> history(call, "recommend"));
		codes.put("U1027", call -> history(call, "share"));
		codes.put("U1022", SocialCodes::ranking);
		codes.put("B2000", SocialCodes::newMail);
		codes.put("B2001", SocialCodes::mails);
		codes.put("B2002", SocialCodes::mail);
		codes.put("B2003", SocialCodes::take);
		codes.put("U1017", SocialCodes::threads);
		codes.put("U1018", SocialCodes::posts);
		codes.put("U1019", SocialCodes::feedback);
	}

	/** The area's state: histories, address books, mails read and taken, feedback threads. */
	public static class Social {
		/** History entries by "username/kind", newest first. */
		public final Map<String, List<JSONObject>> history = new HashMap<String, List<JSONObject>>();
		/** The phone numbers each user's address book has sent (U1022). */
		public final Map<String, Set<String>> books = new HashMap<String, Set<String>>();
		/** Mails read and attachments taken, as "username/idx". */
		public final Set<String> read = new HashSet<String>(), taken = new HashSet<String>();
		/** Feedback threads: username, feedback_idx, category, title, add_datetime and posts. */
		public final List<JSONObject> threads = new ArrayList<JSONObject>();
	}

	public static Social social(State state) {
		return state.area("social", () -> {
			Social social = new Social();
			try {
				JSONObject seed = state.seed.getJSONObject("social");
				JSONArray list = seed.getJSONArray("history");
				for (int i = 0; i < list.length(); i++) {
					JSONObject e = list.getJSONObject(i);
					social.history.computeIfAbsent(e.getString("username") + "/" + e.getString("kind"), k -> new ArrayList<JSONObject>()).add(0, e);
				}
				list = seed.getJSONArray("feedbacks");
				for (int i = 0; i < list.length(); i++) {
					social.threads.add(new JSONObject(list.getJSONObject(i).toString()));
				}
			} catch (Exception e) {
				throw new IllegalStateException("seed.json: social unreadable", e);
			}
			return social;
		});
	}

	/** Changes the user's balances by these amounts (negative: spent) and records each in the coin and point histories. */
	public static void earn(State state, State.User user, long point, long coin, String text) {
		user.point += point;
		user.coin += coin;
		if (point != 0) {
			record(state, user.username, "point", point, text);
		}
		if (coin != 0) {
			record(state, user.username, "coin", coin, text);
		}
	}

	/** One history entry: kind coin, point, recommend or share (text: what for; share: the friend's username). */
	public static void record(State state, String username, String kind, long amount, String text) {
		try {
			JSONObject e = new JSONObject().put("amount", amount).put("text", text).put("date", State.now());
			social(state).history.computeIfAbsent(username + "/" + kind, k -> new ArrayList<JSONObject>()).add(0, e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The nine days' points and whether the user has signed today. */
	static JSONObject signRules(Call call) throws Exception {
		State.User user = call.needUser();
		return new JSONObject().put("sign_rules", call.state.seed.getJSONObject("social").getJSONObject("sign_rules"))
				.put("is_signed", user.signed ? "1" : "0");
	}

	/** Today's sign-in: the points of the next day in the row (the ninth from then on), once a day. */
	static JSONObject sign(Call call) throws Exception {
		State.User user = call.needUser();
		if (user.signed) {
			throw new Fail("今天已经签到过了，明天再来吧");
		}
		int day = Math.min(user.sign_times + 1, 9);
		long point = call.state.seed.getJSONObject("social").getJSONObject("sign_rules").getLong(String.valueOf(day));
		earn(call.state, user, point, 0, "第" + day + "天签到");
		user.sign_times++;
		user.signed = true;
		return new JSONObject().put("tpoint", String.valueOf(user.point));
	}

	/** One page of the user's history of one kind, newest first. */
	static JSONObject history(Call call, String kind) throws Exception {
		State.User user = call.needUser();
		List<JSONObject> all = social(call.state).history.getOrDefault(user.username + "/" + kind, new ArrayList<JSONObject>());
		JSONArray result = new JSONArray();
		for (int i = (Math.max(1, call.getInt("page", 1)) - 1) * PAGE; i < all.size() && result.length() < PAGE; i++) {
			JSONObject e = all.get(i);
			JSONObject item = new JSONObject().put(kind.equals("point") ? "point" : "coin", e.optString("amount")).put("date", e.optString("date"));
			if (kind.equals("share")) {
				State.User friend = call.state.find(e.optString("text"));
				item.put("r_name", friend == null ? e.optString("text") : friend.name).put("hphone", friend == null ? "" : friend.hphone);
			} else {
				item.put("kind", e.optString("text"));
			}
			result.put(item);
		}
		return new JSONObject().put("result", result);
	}

	/** Keeps the address book's changes; ranks the registered users whose numbers it holds. */
	static JSONObject ranking(Call call) throws Exception {
		State.User user = call.needUser();
		Set<String> book = social(call.state).books.computeIfAbsent(user.username, k -> new HashSet<String>());
		JSONArray add = call.body.optJSONArray("address_book_add"), sub = call.body.optJSONArray("address_book_sub");
		for (int i = 0; add != null && i < add.length(); i++) {
			book.add(add.getString(i));
		}
		for (int i = 0; sub != null && i < sub.length(); i++) {
			book.remove(sub.getString(i));
		}
		JSONArray point = new JSONArray(), coin = new JSONArray();
		for (State.User u : call.state.users.values()) {
			if (u != user && book.contains(u.hphone)) {
				point.put(new JSONObject().put("phone_number", u.hphone).put("point", String.valueOf(u.point)));
				coin.put(new JSONObject().put("phone_number", u.hphone).put("coin", String.valueOf(u.coin)));
			}
		}
		return new JSONObject().put("friend_ranking_point", point).put("friend_ranking_coin", coin);
	}

	/** The count of the user's unread mails. */
	static JSONObject newMail(Call call) throws Exception {
		State.User user = call.needUser();
		JSONArray all = call.state.seed.getJSONObject("social").getJSONArray("mails");
		int unread = 0;
		for (int i = 0; i < all.length(); i++) {
			unread += social(call.state).read.contains(user.username + "/" + all.getJSONObject(i).getString("idx")) ? 0 : 1;
		}
		return new JSONObject().put("new_mail", String.valueOf(unread));
	}

	/** One page of the mails, each with whether the user has read it and taken its attachment. */
	static JSONObject mails(Call call) throws Exception {
		State.User user = call.needUser();
		JSONArray all = call.state.seed.getJSONObject("social").getJSONArray("mails");
		JSONArray result = new JSONArray();
		for (int i = (Math.max(1, call.getInt("page", 1)) - 1) * PAGE; i < all.length() && result.length() < PAGE; i++) {
			JSONObject m = all.getJSONObject(i);
			result.put(new JSONObject().put("idx", m.getString("idx")).put("title", m.getString("title"))
					.put("content", m.getString("content")).put("expire_str", m.getString("expire_str"))
					.put("has_attach", attach(m) ? "1" : "0").put("read", flag(social(call.state).read, user, m))
					.put("take", flag(social(call.state).taken, user, m)));
		}
		return new JSONObject().put("result", result);
	}

	/** Opens one mail (it is read from then on). */
	static JSONObject mail(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject m = findMail(call);
		social(call.state).read.add(user.username + "/" + m.getString("idx"));
		return new JSONObject().put("result", new JSONObject().put("has_attach", attach(m) ? "1" : "0")
				.put("title", m.getString("title")).put("content", m.getString("content"))
				.put("point", m.optString("point", "0")).put("coin", m.optString("coin", "0"))
				.put("take", flag(social(call.state).taken, user, m)));
	}

	/** Takes a mail's attachment, once: its points and coins go to the balance and the history. */
	static JSONObject take(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject m = findMail(call);
		if (!attach(m)) {
			throw new Fail("该邮件没有附件");
		}
		if (!social(call.state).taken.add(user.username + "/" + m.getString("idx"))) {
			throw new Fail("附件已经领取过了");
		}
		long point = m.optLong("point"), coin = m.optLong("coin");
		earn(call.state, user, point, coin, "邮件附件：" + m.getString("title"));
		return new JSONObject();
	}

	static JSONObject findMail(Call call) throws Exception {
		JSONArray all = call.state.seed.getJSONObject("social").getJSONArray("mails");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("idx").equals(call.get("mail_idx"))) {
				return all.getJSONObject(i);
			}
		}
		throw new Fail("邮件不存在");
	}

	static boolean attach(JSONObject mail) {
		return mail.optLong("point") > 0 || mail.optLong("coin") > 0;
	}

	static String flag(Set<String> set, State.User user, JSONObject mail) throws Exception {
		return set.contains(user.username + "/" + mail.getString("idx")) ? "1" : "0";
	}

	/** The user's feedback threads. */
	static JSONObject threads(Call call) throws Exception {
		State.User user = call.needUser();
		JSONArray feedbacks = new JSONArray();
		for (JSONObject t : social(call.state).threads) {
			if (t.getString("username").equals(user.username)) {
				feedbacks.put(new JSONObject().put("category", t.getString("category")).put("feedback_idx", t.getString("feedback_idx"))
						.put("title", t.getString("title")).put("add_datetime", t.getString("add_datetime")));
			}
		}
		return new JSONObject().put("feedbacks", feedbacks);
	}

	/** The posts of one of the user's threads. */
	static JSONObject posts(Call call) throws Exception {
		JSONObject thread = thread(call);
		JSONArray posts = new JSONArray();
		for (int i = 0; i < thread.getJSONArray("posts").length(); i++) {
			posts.put(new JSONObject(thread.getJSONArray("posts").getJSONObject(i).toString()).put("feedback_idx", thread.getString("feedback_idx")));
		}
		return new JSONObject().put("posts", posts);
	}

	/**
	 * A post (the multipart upload's text and optional picture, field "file"): a new thread when
	 * feedback_idx is empty, else a reply in that thread.
	 */
	static JSONObject feedback(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject thread;
		if (call.get("feedback_idx").length() == 0) {
			thread = new JSONObject().put("username", user.username).put("feedback_idx", String.valueOf(call.state.next++))
					.put("category", call.get("category")).put("title", call.get("title")).put("add_datetime", State.now())
					.put("posts", new JSONArray());
			social(call.state).threads.add(thread);
		} else {
			thread = thread(call);
		}
		String file = call.form == null ? null : call.form.get("file");
		thread.getJSONArray("posts").put(new JSONObject().put("content", call.get("title")).put("is_manager", "0")
				.put("image", file == null || file.length() == 0 ? "" : call.url("img/feedback" + call.state.next++ + ".png"))
				.put("add_datetime", State.now()));
		return new JSONObject();
	}

	static JSONObject thread(Call call) throws Exception {
		State.User user = call.needUser();
		for (JSONObject t : social(call.state).threads) {
			if (t.getString("username").equals(user.username) && t.getString("feedback_idx").equals(call.get("feedback_idx"))) {
				return t;
			}
		}
		throw new Fail("该反馈不存在");
	}
}
