// Stand-in for the game's backend server: the lottery games, Cai (16 numbers) and Kuai (fast 3).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server: the lottery games. Each game (seed "games") sells one group (issue) at a time;
 * a bet takes its cost from the balance; draw() decides the group on sale, pays each winning bet
 * by the game's rule and puts the next group on sale. Cai: L1000 price, L1001 latest draw, L1002
 * the group's bets per number, L1003 bet, L1005 my bets, L1006 balance, L1008 wins and L1009 bets
 * ranked, L1010 my groups, L1011 one group. Kuai: K1000 the group and its countdown, K1008 prizes
 * and prices, K1003 bet, K1004 my bets, K1001 past draws, K1006 ranking, K1005 help. The ball
 * games are in BallCodes.
 */
public class GameCodes {
	static final int PAGE = 10;

	static void register(Map<String, Code> codes) {
		codes.put("L1000", c -> new JSONObject().put("price", game(c, "cai").seed.getInt("price")).put("lottery_time", 0));
		codes.put("L1001", GameCodes::caiLatest);
		codes.put("L1002", GameCodes::caiBoard);
		codes.put("L1003", GameCodes::caiBet);
		codes.put("L1005", GameCodes::caiMine);
		codes.put("L1006", c -> new JSONObject().put("user_point", String.valueOf(c.needUser().point)));
		codes.put("L1008", c -> caiRanking(c, true));
		codes.put("L1009", c -> caiRanking(c, false));
		codes.put("L1010", GameCodes::caiGroups);
		codes.put("L1011", GameCodes::caiGroup);
		codes.put("K1000", GameCodes::kuaiBoard);
		codes.put("K1008", c -> {
			JSONObject seed = game(c, "kuai").seed;
			return new JSONObject().put("prize_rules", seed.get("prize_rules")).put("draw_rules", seed.get("draw_rules"));
		});
		codes.put("K1003", GameCodes::kuaiBet);
		codes.put("K1004", GameCodes::kuaiMine);
		codes.put("K1001", GameCodes::kuaiDraws);
		codes.put("K1006", c -> ranking(c, "kuai", "ranking", false));
		codes.put("K1005", c -> help(c, "kuai"));
		BallCodes.register(codes);
	}

	/** One bet: its user, group, number, kind and quantity, its cost; won is -1 until drawn. */
	public static class Bet {
		public String user, group, number, type, time = State.now();
		public int quantity = 1;
		public long cost, won = -1;
	}

	/** One game: its seed, the group on sale, the bets, and the prize number of each drawn group. */
	public static class Game {
		public final JSONObject seed;
		public int group;
		public final List<Bet> bets = new ArrayList<Bet>();
		/** Drawn groups in order: group to prize number, and to draw time. */
		public final Map<String, String> prizes = new LinkedHashMap<String, String>(), times = new HashMap<String, String>();

		Game(JSONObject seed) {
			this.seed = seed;
			group = seed.optInt("group");
			JSONArray draws = seed.optJSONArray("draws");
			for (int i = 0; i < draws.length(); i++) {
				JSONObject d = draws.optJSONObject(i);
				prizes.put(d.optString("group"), d.optString("prize"));
				times.put(d.optString("group"), d.optString("time"));
			}
		}

		/** The latest drawn group. */
		String last() {
			String last = "";
			for (String g : prizes.keySet()) {
				last = g;
			}
			return last;
		}
	}

	/** A game's state, begun from its seed. */
	public static Game game(State state, String name) {
		Map<String, Game> games = state.area("games", HashMap::new);
		Game game = games.get(name);
		if (game == null) {
			games.put(name, game = new Game(state.seed.optJSONObject("games").optJSONObject(name)));
		}
		return game;
	}

	static Game game(Call call, String name) {
		return game(call.state, name);
	}

	/**
	 * Draws the game's group on sale with this prize number (Cai "7", Kuai "352", the ball games
	 * "01 05 12 20 28 33 07"): each of its bets wins by the game's rule and the win is paid (Cai in
	 * points, the others in coins); the next group goes on sale.
	 */
	public static void draw(State state, String name, String prize) {
		Game game = game(state, name);
		String group = String.valueOf(game.group++);
		game.prizes.put(group, prize);
		game.times.put(group, State.now());
		for (Bet bet : game.bets) {
			if (bet.group.equals(group)) {
				bet.won = name.equals("cai") ? caiWin(game, bet, prize) : name.equals("kuai") ? kuaiWin(game, bet, prize) : BallCodes.win(game, bet, prize);
				boolean cai = name.equals("cai");
				SocialCodes.earn(state, state.find(bet.user), cai ? bet.won : 0, cai ? 0 : bet.won, "中奖");
			}
		}
	}

	/** Records a bet of the user in the group on sale. */
	static Bet bet(Game game, State.User user, String number, String type, int quantity, long cost) {
		Bet bet = new Bet();
		bet.user = user.username;
		bet.group = String.valueOf(game.group);
		bet.number = number;
		bet.type = type;
		bet.quantity = quantity;
		bet.cost = cost;
		game.bets.add(bet);
		return bet;
	}

	/** The bets of the request's user, newest first. */
	static List<Bet> mine(Call call, Game game) throws Fail {
		String user = call.needUser().username;
		List<Bet> mine = new ArrayList<Bet>();
		for (Bet bet : game.bets) {
			if (bet.user.equals(user)) {
				mine.add(0, bet);
			}
		}
		return mine;
	}

	/** The groups of these bets in their order, one page of them. */
	static List<String> groups(List<Bet> bets, int page) {
		List<String> groups = new ArrayList<String>();
		for (Bet bet : bets) {
			if (!groups.contains(bet.group)) {
				groups.add(bet.group);
			}
		}
		int from = Math.min(groups.size(), (Math.max(page, 1) - 1) * PAGE);
		return groups.subList(from, Math.min(groups.size(), from + PAGE));
	}

	/** Takes the cost from the user's points, refused when they are short. */
	static void pay(Call call, State.User user, long cost) throws Fail {
		if (cost > user.point) {
			throw new Fail("积分不足");
		}
		SocialCodes.earn(call.state, user, -cost, 0, "投注");
	}

	static JSONObject help(Call call, String name) throws Exception {
		JSONObject info = new JSONObject();
		for (String page : new String[] { "play_introduce_url", "reward_rules_url", "announce_url" }) {
			info.put(page, call.url("page/" + name + "/" + page));
		}
		return info;
	}

	/** A ranking of the users by what they won in the game (or each bet by its win). */
	static JSONObject ranking(Call call, String name, String key, boolean perBet) throws Exception {
		Map<String, Long> won = new LinkedHashMap<String, Long>();
		for (Bet bet : game(call, name).bets) {
			if (bet.won > 0) {
				String k = perBet ? bet.user + "/" + won.size() : bet.user;
				won.put(k, (won.containsKey(k) ? won.get(k) : 0) + bet.won);
			}
		}
		List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(won.entrySet());
		list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		JSONArray rows = new JSONArray();
		for (Map.Entry<String, Long> e : list) {
			State.User user = call.state.find(e.getKey().split("/")[0]);
			rows.put(new JSONObject().put("hphone", user.hphone).put("name", user.name).put("coin", String.valueOf(e.getValue())));
		}
		return new JSONObject().put(key, rows);
	}

	// Cai

	static long caiWin(Game game, Bet bet, String prize) {
		return Integer.parseInt(bet.number) == Integer.parseInt(prize) ? bet.quantity * game.seed.optLong("price") * game.seed.optLong("odds") : 0;
	}

	static JSONObject caiLatest(Call call) throws Exception {
		Game game = game(call, "cai");
		String last = game.last();
		return new JSONObject().put("prize_number", Integer.parseInt(game.prizes.get(last))).put("play_datetime", game.times.get(last))
				.put("is_play", "1").put("holiday_msg", "");
	}

	/** Each number's bets in the group on sale, its order among them, and the pool. */
	static JSONObject caiBoard(Call call) throws Exception {
		Game game = game(call, "cai");
		int[] count = new int[16];
		long pool = 0;
		for (Bet bet : game.bets) {
			if (bet.group.equals(String.valueOf(game.group))) {
				count[Integer.parseInt(bet.number) - 1] += bet.quantity;
				pool += bet.cost;
			}
		}
		JSONObject list = new JSONObject().put("total_point", String.valueOf(pool));
		for (int i = 0; i < 16; i++) {
			int order = 1;
			for (int c : count) {
				order += c > count[i] ? 1 : 0;
			}
			list.put(String.valueOf(i), new JSONObject().put("number", i + 1).put("betting_count", count[i]).put("order", count[i] == 0 ? 0 : order));
		}
		return new JSONObject().put("list", list);
	}

	static JSONObject caiBet(Call call) throws Exception {
		State.User user = call.needUser();
		Game game = game(call, "cai");
		JSONArray numbers = call.body.optJSONArray("numbers");
		long price = game.seed.getLong("price"), cost = 0;
		for (int i = 0; numbers != null && i < numbers.length(); i++) {
			int n = numbers.getJSONObject(i).optInt("number"), q = numbers.getJSONObject(i).optInt("quantity");
			if (n < 1 || n > 16 || q < 1) {
				throw new Fail("号码或注数不正确");
			}
			cost += q * price;
		}
		if (cost == 0) {
			throw new Fail("请选择号码");
		}
		pay(call, user, cost);
		for (int i = 0; i < numbers.length(); i++) {
			JSONObject n = numbers.getJSONObject(i);
			bet(game, user, n.getString("number"), "1", n.getInt("quantity"), n.getInt("quantity") * price);
		}
		return new JSONObject().put("user_point", String.valueOf(user.point));
	}

	static JSONObject caiMine(Call call) throws Exception {
		Game game = game(call, "cai");
		JSONArray list = new JSONArray();
		for (Bet bet : mine(call, game)) {
			if (bet.group.equals(String.valueOf(game.group))) {
				list.put(new JSONObject().put("number", Integer.parseInt(bet.number)).put("quantity", bet.quantity));
			}
		}
		return new JSONObject().put("list", list);
	}

	/** Cai's ranking: the wins (L1008) or the bets (L1009), biggest first. */
	static JSONObject caiRanking(Call call, boolean wins) throws Exception {
		List<Bet> bets = new ArrayList<Bet>(game(call, "cai").bets);
		bets.removeIf(b -> wins && b.won <= 0);
		bets.sort((a, b) -> Long.compare(wins ? b.won : b.cost, wins ? a.won : a.cost));
		JSONArray list = new JSONArray();
		for (Bet bet : bets.subList(0, Math.min(PAGE, bets.size()))) {
			State.User user = call.state.find(bet.user);
			list.put(new JSONObject().put("hphone", user.hphone).put("name", user.name).put("group_no", bet.group).put("number", bet.number)
					.put("quantity", String.valueOf(bet.quantity)).put("betting_point", String.valueOf(bet.cost))
					.put("earned_point", String.valueOf(Math.max(0, bet.won))));
		}
		return new JSONObject().put("list", list);
	}

	/** The user's groups, a page at a time: drawn or not, the prize number and what was won. */
	static JSONObject caiGroups(Call call) throws Exception {
		Game game = game(call, "cai");
		List<Bet> mine = mine(call, game);
		JSONArray groups = new JSONArray();
		for (String group : groups(mine, call.getInt("page", 1))) {
			long won = 0;
			for (Bet bet : mine) {
				won += bet.group.equals(group) ? Math.max(0, bet.won) : 0;
			}
			String prize = game.prizes.get(group);
			groups.put(new JSONObject().put("group_no", group).put("opened", prize == null ? "0" : "1").put("prize_number", prize == null ? "" : prize)
					.put("opened_datetime", prize == null ? "" : game.times.get(group)).put("win", won > 0 ? String.valueOf(won) : ""));
		}
		return new JSONObject().put("groups", groups);
	}

	/** The user's bets in one group with what each won. */
	static JSONObject caiGroup(Call call) throws Exception {
		Game game = game(call, "cai");
		String group = call.get("group_no");
		JSONArray numbers = new JSONArray();
		int total = 0;
		for (Bet bet : mine(call, game)) {
			if (bet.group.equals(group)) {
				total += bet.quantity;
				numbers.put(new JSONObject().put("number", bet.number).put("quantity", String.valueOf(bet.quantity)).put("earned_point", String.valueOf(Math.max(0, bet.won))));
			}
		}
		String time = game.times.get(group);
		return new JSONObject().put("numbers", numbers).put("group_no", group).put("open_datetime", time == null ? "" : time).put("total_quantity", String.valueOf(total));
	}

	// Kuai: kinds 1 sum, 2 any triple, 3 one triple, 4 three different, 5 any run of three

	static long kuaiWin(Game game, Bet bet, String prize) {
		JSONObject rules = game.seed.optJSONObject("prize_rules");
		char[] d = prize.toCharArray();
		java.util.Arrays.sort(d);
		int sum = d[0] + d[1] + d[2] - 3 * '0';
		boolean triple = d[0] == d[2], different = d[0] != d[1] && d[1] != d[2];
		char[] n = bet.number.toCharArray();
		java.util.Arrays.sort(n);
		boolean win;
		switch (bet.type) {
		case "1":
			return bet.number.equals(String.valueOf(sum)) ? rules.optJSONObject("1").optLong(bet.number) : 0;
		case "2":
			win = triple;
			break;
		case "3":
			win = triple && bet.number.equals(prize);
			break;
		case "4":
			win = different && new String(n).equals(new String(d));
			break;
		default:
			win = d[1] == d[0] + 1 && d[2] == d[1] + 1;
		}
		return win ? rules.optLong(bet.type) : 0;
	}

	static JSONObject kuaiBoard(Call call) throws Exception {
		Game game = game(call, "kuai");
		String last = game.last();
		return new JSONObject().put("sell_status", 1).put("remaining_seconds", game.seed.getString("seconds")).put("sell_msg", "")
				.put("holiday_msg", "").put("play_datetime", State.now()).put("is_play", "1")
				.put("opened_prize_number", game.prizes.get(last)).put("opened_number", last);
	}

	static JSONObject kuaiBet(Call call) throws Exception {
		State.User user = call.needUser();
		Game game = game(call, "kuai");
		JSONArray infos = call.body.optJSONArray("number_infos");
		if (infos == null || infos.length() == 0) {
			throw new Fail("请选择号码");
		}
		for (int i = 0; i < infos.length(); i++) {
			String type = infos.getJSONObject(i).optString("type"), number = infos.getJSONObject(i).optString("number");
			boolean good = type.equals("1") ? number.matches("[4-9]|1[0-7]") : type.equals("3") ? number.matches("([1-6])\\1\\1")
					: type.equals("4") ? number.matches("[1-6]{3}") && number.chars().distinct().count() == 3 : type.matches("[25]");
			if (!good) {
				throw new Fail("号码不正确");
			}
		}
		long price = game.seed.getJSONObject("draw_rules").getLong("1");
		pay(call, user, infos.length() * price);
		for (int i = 0; i < infos.length(); i++) {
			bet(game, user, infos.getJSONObject(i).optString("number"), infos.getJSONObject(i).optString("type"), 1, price);
		}
		return new JSONObject().put("rest_point", String.valueOf(user.point));
	}

	/** The user's bets: in the group on sale, those that won, and all drawn ones. */
	static JSONObject kuaiMine(Call call) throws Exception {
		JSONArray now = new JSONArray(), won = new JSONArray(), past = new JSONArray();
		for (Bet bet : mine(call, game(call, "kuai"))) {
			JSONObject row = new JSONObject().put("type", Integer.parseInt(bet.type)).put("number", bet.number).put("k3_group_number", bet.group)
					.put("coin", String.valueOf(Math.max(0, bet.won))).put("won", bet.won > 0 ? "1" : "0");
			(bet.won < 0 ? now : past).put(row);
			if (bet.won > 0) {
				won.put(row);
			}
		}
		return new JSONObject().put("now", now).put("won", won).put("past", past);
	}

	/** The drawn groups, newest first. */
	static JSONObject kuaiDraws(Call call) throws Exception {
		List<JSONObject> infos = new ArrayList<JSONObject>();
		for (Map.Entry<String, String> e : game(call, "kuai").prizes.entrySet()) {
			infos.add(0, new JSONObject().put("number", e.getKey()).put("prize_number", e.getValue()));
		}
		return new JSONObject().put("group_infos", new JSONArray(infos));
	}
}
