// Stand-in for the game's backend server: the ball games, Shuang (double colour) and Xin (in coins).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server: the ball games, 6 red balls of 33 and 1 blue of 16. Shuang (paid in points, won
 * in coins): D1000 the group on sale, D1006 prices, D1002 bet, D1007 my groups, D1008 one group,
 * D1005 rankings, D1004 help. Xin (paid and won in coins): X1005 price and sale switch, X1004 the
 * group, X1000 bet, X1001 my groups, X1002 one group, X1006 help and agreement (the deal's SMS
 * check, U1023 and U1001/U1002, is the shop's and the account's).
 */
public class BallCodes {

	static void register(Map<String, Code> codes) {
		codes.put("D1000", BallCodes::shuangBoard);
		codes.put("D1006", c -> new JSONObject().put("draw_rules", game(c, "shuang").seed.get("draw_rules")));
		codes.put("D1002", BallCodes::shuangBet);
		codes.put("D1007", BallCodes::shuangGroups);
		codes.put("D1008", BallCodes::shuangGroup);
		codes.put("D1005", c -> GameCodes.ranking(c, "shuang", "friend_ranking", false).put("bonus_ranking",
				GameCodes.ranking(c, "shuang", "r", true).get("r")));
		codes.put("D1004", c -> GameCodes.help(c, "shuang"));
		codes.put("X1005", c -> data(new JSONObject().put("price_coin", game(c, "xin").seed.getString("price_coin")).put("switch", "1")));
		codes.put("X1004", BallCodes::xinBoard);
		codes.put("X1000", BallCodes::xinBet);
		codes.put("X1001", BallCodes::xinGroups);
		codes.put("X1002", BallCodes::xinGroup);
		codes.put("X1006", c -> data(new JSONObject().put("help", c.url("page/xin/help")).put("xieyi", c.url("page/xin/agreement"))));
	}

	static GameCodes.Game game(Call call, String name) {
		return GameCodes.game(call.state, name);
	}

	static JSONObject data(Object data) throws Exception {
		return new JSONObject().put("data", data);
	}

	/** The prize level of a ticket "01 05 12 20 28 33 07" against the draw: 1 (6+1) to 6, or 0. */
	static int level(String ticket, String prize) {
		List<String> t = Arrays.asList(ticket.split(" ")), p = Arrays.asList(prize.split(" "));
		int red = 0;
		for (String r : t.subList(0, 6)) {
			red += p.subList(0, 6).contains(r) ? 1 : 0;
		}
		boolean blue = t.get(6).equals(p.get(6));
		int level = blue ? new int[] { 6, 6, 6, 5, 4, 3, 1 }[red] : new int[] { 0, 0, 0, 0, 5, 4, 2 }[red];
		return level;
	}

	/** What a ball-game ticket wins: the seed's prize of its level. */
	static long win(GameCodes.Game game, GameCodes.Bet bet, String prize) {
		int level = level(bet.number, prize);
		return level == 0 ? 0 : game.seed.optJSONArray("prizes").optLong(level - 1);
	}

	/** A ticket as the app sends it ("1,5,12,20,28,33,7") in the stored form, or null when it breaks the 6+1 rule. */
	static String ticket(String number) {
		String[] n = number.split(",");
		Set<Integer> red = new HashSet<Integer>();
		String ticket = "";
		try {
			for (int i = 0; i < n.length; i++) {
				int b = Integer.parseInt(n[i].trim());
				if (b < 1 || b > (i < 6 ? 33 : 16) || i < 6 && !red.add(b)) {
					return null;
				}
				ticket += (b < 10 ? "0" : "") + b + (i < 6 ? " " : "");
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return n.length == 7 ? ticket : null;
	}

	static String drawTime(GameCodes.Game game, String group) {
		String time = game.times.get(group);
		return time != null ? time : game.seed.optString("end_datetime");
	}

	// Shuang

	static JSONObject shuangBoard(Call call) throws Exception {
		GameCodes.Game game = game(call, "shuang");
		long pool = game.seed.optLong("bonus");
		int count = 0;
		for (GameCodes.Bet bet : game.bets) {
			count += bet.group.equals(String.valueOf(game.group)) ? 1 : 0;
		}
		return new JSONObject().put("number", String.valueOf(game.group)).put("end_datetime", game.seed.getString("end_datetime"))
				.put("total_bonus", String.valueOf(pool)).put("total_count", String.valueOf(count)).put("play_datetime", State.now())
				.put("is_play", "1").put("holiday_msg", "");
	}

	static JSONObject shuangBet(Call call) throws Exception {
		State.User user = call.needUser();
		GameCodes.Game game = game(call, "shuang");
		JSONArray infos = call.body.optJSONArray("number_infos");
		JSONObject prices = game.seed.getJSONObject("draw_rules");
		List<String> tickets = new ArrayList<String>();
		long cost = 0;
		for (int i = 0; infos != null && i < infos.length(); i++) {
			String ticket = ticket(infos.getJSONObject(i).optString("number"));
			if (ticket == null) {
				throw new Fail("请选择6个红球和1个蓝球");
			}
			tickets.add(ticket);
			cost += prices.getLong(infos.getJSONObject(i).optString("draw_type"));
		}
		if (tickets.isEmpty()) {
			throw new Fail("请选择号码");
		}
		GameCodes.pay(call, user, cost);
		for (int i = 0; i < tickets.size(); i++) {
			String type = infos.getJSONObject(i).optString("draw_type");
			GameCodes.bet(game, user, tickets.get(i), type, 1, prices.getLong(type));
		}
		return new JSONObject().put("rest_point", String.valueOf(user.point));
	}

	static JSONObject shuangGroups(Call call) throws Exception {
		GameCodes.Game game = game(call, "shuang");
		List<GameCodes.Bet> mine = GameCodes.mine(call, game);
		JSONArray groups = new JSONArray();
		for (String group : GameCodes.groups(mine, call.getInt("page", 1))) {
			long won = 0;
			for (GameCodes.Bet bet : mine) {
				won += bet.group.equals(group) ? Math.max(0, bet.won) : 0;
			}
			String prize = game.prizes.get(group);
			groups.put(new JSONObject().put("number", group).put("prize_number", prize == null ? "" : prize).put("opened_datetime", drawTime(game, group))
					.put("opened", prize == null ? "0" : "1").put("win", won > 0 ? String.valueOf(won) : ""));
		}
		return new JSONObject().put("groups", groups);
	}

	static JSONObject shuangGroup(Call call) throws Exception {
		GameCodes.Game game = game(call, "shuang");
		String group = call.get("group_no");
		JSONArray numbers = new JSONArray();
		long price = 0;
		String time = "";
		for (GameCodes.Bet bet : GameCodes.mine(call, game)) {
			if (bet.group.equals(group)) {
				// Unpadded ("1,5,12"), the form D1002 carries them in: the app pads them itself.
				String[] n = bet.number.replaceAll("\\b0", "").split(" ");
				numbers.put(new JSONObject().put("number_red", String.join(",", Arrays.copyOf(n, 6))).put("number_blue", n[6])
						.put("coin", String.valueOf(Math.max(0, bet.won))).put("point", String.valueOf(bet.cost)).put("add_datetime", bet.time));
				price += bet.cost;
				time = bet.time;
			}
		}
		return new JSONObject().put("numbers", numbers).put("add_datetime", time).put("dc_group_number", group).put("price", String.valueOf(price))
				.put("open_datetime", drawTime(game, group));
	}

	// Xin

	static JSONObject xinBoard(Call call) throws Exception {
		GameCodes.Game game = game(call, "xin");
		return data(new JSONObject().put("issue_num", String.valueOf(game.group)).put("issue_time_2", game.seed.getString("end_datetime"))
				.put("issue_status", "1").put("issue_status_msg", "销售中"));
	}

	static JSONObject xinBet(Call call) throws Exception {
		State.User user = call.needUser();
		GameCodes.Game game = game(call, "xin");
		List<String> tickets = new ArrayList<String>();
		for (String number : call.get("numbers").split(";")) {
			if (number.length() > 0) {
				String ticket = ticket(number);
				if (ticket == null) {
					throw new Fail("请选择6个红球和1个蓝球");
				}
				tickets.add(ticket);
			}
		}
		long price = game.seed.getLong("price_coin"), cost = price * tickets.size();
		if (cost == 0) {
			throw new Fail("请选择号码");
		}
		if (cost > user.coin) {
			throw new Fail("金币不足");
		}
		SocialCodes.earn(call.state, user, 0, -cost, "投注");
		for (String ticket : tickets) {
			GameCodes.bet(game, user, ticket, "1", 1, price);
		}
		return data(new JSONObject().put("total_coin", String.valueOf(user.coin)));
	}

	static JSONObject xinGroups(Call call) throws Exception {
		GameCodes.Game game = game(call, "xin");
		List<GameCodes.Bet> mine = GameCodes.mine(call, game);
		JSONArray data = new JSONArray();
		for (String group : GameCodes.groups(mine, call.getInt("page", 1))) {
			int cnt = 0, wins = 0;
			for (GameCodes.Bet bet : mine) {
				cnt += bet.group.equals(group) ? 1 : 0;
				wins += bet.group.equals(group) && bet.won > 0 ? 1 : 0;
			}
			String[] prize = game.prizes.containsKey(group) ? game.prizes.get(group).split(" ") : new String[7];
			data.put(new JSONObject().put("issue_num", group).put("cnt", String.valueOf(cnt)).put("win_cnt", String.valueOf(wins))
					.put("is_open", prize[0] == null ? "0" : "1").put("prize_red", prize[0] == null ? "" : String.join(",", Arrays.copyOf(prize, 6)))
					.put("prize_blue", prize[0] == null ? "" : prize[6]));
		}
		return data.length() == 0 ? data("") : data(data);
	}

	static JSONObject xinGroup(Call call) throws Exception {
		GameCodes.Game game = game(call, "xin");
		String group = call.get("issue_num");
		List<GameCodes.Bet> bets = new ArrayList<GameCodes.Bet>();
		for (GameCodes.Bet bet : GameCodes.mine(call, game)) {
			if (bet.group.equals(group)) {
				bets.add(bet);
			}
		}
		int from = Math.min(bets.size(), (Math.max(call.getInt("page", 1), 1) - 1) * GameCodes.PAGE);
		JSONArray data = new JSONArray();
		for (GameCodes.Bet bet : bets.subList(from, Math.min(bets.size(), from + GameCodes.PAGE))) {
			String[] n = bet.number.split(" ");
			data.put(new JSONObject().put("num_red", String.join(",", Arrays.copyOf(n, 6))).put("num_blue", n[6]).put("prize_bt", String.valueOf(Math.max(0, bet.won)))
					.put("chupiao", bet.won < 0 ? "1" : "2").put("award_stat", bet.won > 0 ? "1" : "0").put("win", bet.won > 0 ? "2" : "1"));
		}
		return data.length() == 0 ? data("") : data(data);
	}
}
