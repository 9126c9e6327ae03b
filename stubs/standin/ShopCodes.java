// Stand-in for the game's backend server: the shop's codes.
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
 * Stand-in server: the shop (S1010 coupon menu, S1016/S1011 goods and coupons by page, S1012
 * detail, S1015 purchase, S1001/S1003 top-up and cash-out, the order lists S1017, S1013, S1019,
 * S1018 and S1008), the deal check U1023 with the SMS check U1002 (the codes U1001 and U1007 are
 * AccountCodes') and the coin codes C2000 (give), C2001 (rate) and C2002 (coins to points). Prices are in coins.
 */
public class ShopCodes {
	/** Items in one page of S1016 and S1011. */
	static final int PAGE = 10;

	/** The shop's own state: stock left, users verified today and the orders. */
	public static class Shop {
		public final Map<String, Integer> stock = new HashMap<String, Integer>();
		/** Users who passed the SMS check today (U1023 then answers today_auth 1). */
		public final Set<String> verified = new HashSet<String>();
		/** Orders (the seed's first), newest last: kind (goods, coupon, recharge, cash), username, item_idx. */
		public final List<JSONObject> orders = new ArrayList<JSONObject>();
	}

	public static Shop shop(State state) {
		return state.area("shop", () -> {
			Shop shop = new Shop();
			for (JSONObject item : items(state)) {
				shop.stock.put(idx(item), item.optInt("count", item.optInt("rest_quantity")));
			}
			JSONArray past = state.seed.optJSONObject("shop").optJSONArray("orders");
			for (int i = 0; past != null && i < past.length(); i++) {
				shop.orders.add(past.optJSONObject(i));
			}
			return shop;
		});
	}

	static void register(Map<String, Code> codes) {
		codes.put("S1010", c -> new JSONObject().put("result", seed(c).getJSONArray("menu")));
		codes.put("S1016", ShopCodes::page);
		codes.put("S1011", ShopCodes::page);
		codes.put("S1012", ShopCodes::detail);
		codes.put("S1015", ShopCodes::buy);
		codes.put("S1001", ShopCodes::offers);
		codes.put("S1003", ShopCodes::pay);
		codes.put("S1017", c -> orders(c, "goods"));
		codes.put("S1013", c -> orders(c, "coupon"));
		codes.put("S1019", c -> orders(c, "recharge"));
		codes.put("S1018", c -> orders(c, "cash"));
		codes.put("S1008", ShopCodes::orderDetail);
		codes.put("U1023", ShopCodes::check);
		codes.put("U1002", ShopCodes::verify);
		codes.put("C2001", c -> new JSONObject().put("result", new JSONObject().put("coin2point", seed(c).optString("rate"))));
		codes.put("C2002", ShopCodes::exchange);
		codes.put("C2000", ShopCodes::give);
	}

	static JSONObject seed(Call call) throws Exception {
		return call.state.seed.getJSONObject("shop");
	}

	/** Goods and coupons (idx, count) and the top-up and cash-out offers (goods_idx, rest_quantity). */
	static List<JSONObject> items(State state) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONObject seed = state.seed.optJSONObject("shop");
		for (String list : new String[] { "goods", "goods_list" }) {
			JSONArray a = seed == null ? null : seed.optJSONArray(list);
			for (int i = 0; a != null && i < a.length(); i++) {
				all.add(a.optJSONObject(i));
			}
		}
		return all;
	}

	static String idx(JSONObject item) {
		return item.optString("idx", item.optString("goods_idx"));
	}

	/** The item with this idx, or a refusal. */
	static JSONObject item(Call call, String idx) throws Exception {
		for (JSONObject item : items(call.state)) {
			if (idx(item).equals(idx)) {
				return item;
			}
		}
		throw new Fail("商品不存在");
	}

	static String image(Call call, JSONObject item) {
		return call.url("img/shop_" + idx(item) + ".png");
	}

	/** One page of the goods (coupon_cid "4") or of one coupon category. */
	static JSONObject page(Call call) throws Exception {
		int page = Math.max(1, call.getInt("page", 1)), n = 0;
		JSONArray result = new JSONArray();
		for (JSONObject item : items(call.state)) {
			if (item.optString("cid").equals(call.get("coupon_cid")) && n++ / PAGE == page - 1) {
				result.put(new JSONObject().put("idx", item.optString("idx")).put("title", item.optString("title"))
						.put("image", image(call, item)).put("description", item.optString("description"))
						.put("price_coin", item.optString("price_coin")).put("price_coin_title_behind", "金币"));
			}
		}
		return new JSONObject().put("result", result);
	}

	/** An item's detail with the stock left. */
	static JSONObject detail(Call call) throws Exception {
		JSONObject item = item(call, call.get("coupon_idx"));
		JSONObject r = new JSONObject(item.toString()).put("image", image(call, item)).put("price_coin_title_behind", "金币");
		r.put("count_title_front", "剩余：").put("count", shop(call.state).stock.get(idx(item)));
		if (item.has("end_time")) {
			r.put("start_time_title_front", "有效期：").put("end_time_title_front", " 至 ");
		}
		return new JSONObject().put("result", r);
	}

	/** Takes the price of quantity items from the user's coins and lowers the stock. */
	static State.User charge(Call call, JSONObject item, int quantity, int price) throws Exception {
		State.User user = call.needUser();
		Map<String, Integer> stock = shop(call.state).stock;
		if (quantity < 1 || stock.get(idx(item)) < quantity) {
			throw new Fail("库存不足");
		}
		if (user.coin < (long) price * quantity) {
			throw new Fail("金币不足");
		}
		SocialCodes.earn(call.state, user, 0, -(long) price * quantity, "购买");
		stock.put(idx(item), stock.get(idx(item)) - quantity);
		return user;
	}

	static JSONObject order(Call call, State.User user, String kind, JSONObject item) throws Exception {
		JSONObject order = new JSONObject().put("kind", kind).put("username", user.username).put("item_idx", idx(item))
				.put("idx", String.valueOf(call.state.next++)).put("date", State.now());
		shop(call.state).orders.add(order);
		return order;
	}

	/** S1015: buys one of the goods (with name, phone and address) or a coupon. */
	static JSONObject buy(Call call) throws Exception {
		JSONObject item = item(call, call.get("coupon_idx"));
		State.User user = charge(call, item, 1, item.optInt("price_coin"));
		boolean goods = item.optString("cid").equals("4");
		order(call, user, goods ? "goods" : "coupon", item).put("real_name", call.get("real_name"))
				.put("tel", call.get("tel")).put("addr", call.get("addr"));
		return new JSONObject().put("rest_coin", String.valueOf(user.coin));
	}

	/** S1001: the cash-out (category 1) or top-up (category 2) offers with their note. */
	static JSONObject offers(Call call) throws Exception {
		String category = call.get("category_idx");
		JSONArray list = new JSONArray();
		for (JSONObject item : items(call.state)) {
			if (item.optString("category_idx").equals(category)) {
				list.put(new JSONObject(item.toString()).put("image", image(call, item))
						.put("rest_quantity", String.valueOf(shop(call.state).stock.get(idx(item)))));
			}
		}
		return new JSONObject().put("goods_list", list).put("message", seed(call).getJSONObject("notes").optString(category));
	}

	/** S1003: pays a top-up or cash-out offer; answers the coins left. */
	static JSONObject pay(Call call) throws Exception {
		JSONObject item = item(call, call.get("goods_idx"));
		int quantity = call.getInt("quantity", 0);
		State.User user = charge(call, item, quantity, item.optInt("price"));
		boolean recharge = item.optString("category_idx").equals("2");
		order(call, user, recharge ? "recharge" : "cash", item).put("price", String.valueOf(item.optInt("price") * quantity))
				.put("status", "处理中").put("to", recharge ? "充值号码：" + call.get("phone_number") : "收款账户：" + call.get("account_number"));
		return new JSONObject().put("rest_coin", String.valueOf(user.coin));
	}

	/** The user's orders of one kind, newest first, in the form of S1017, S1013, S1019 or S1018. */
	static JSONObject orders(Call call, String kind) throws Exception {
		State.User user = call.needUser();
		JSONArray result = new JSONArray();
		List<JSONObject> all = shop(call.state).orders;
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject o = all.get(i), item = item(call, o.optString("item_idx")), r = new JSONObject();
			if (!o.optString("kind").equals(kind) || !o.optString("username").equals(user.username)) {
				continue;
			}
			if (kind.equals("goods") || kind.equals("coupon")) {
				r.put("idx", o.optString("idx")).put("coupon_idx", item.optString("idx")).put("coupon_title", item.optString("title"))
						.put("coupon_image", image(call, item)).put("price_coin", item.optString("price_coin"))
						.put("price_coin_title_behind", "金币").put("buy_date", o.optString("date")).put("send", "待发货")
						.put("used_title_front", "状态：").put("used", "未使用")
						.put("coupon_start_time_title_front", "有效期：").put("coupon_start_time", item.optString("start_time"))
						.put("coupon_end_time_title_front", " 至 ").put("coupon_end_time", item.optString("end_time"));
			} else {
				r.put("order_idx", o.optString("idx")).put("name", item.optString("name")).put("add_datetime", o.optString("date"))
						.put("price", o.optString("price")).put("goods_idx", idx(item)).put("status", o.optString("status"))
						.put("image", image(call, item));
			}
			result.put(r);
		}
		return new JSONObject().put("result", result);
	}

	/** S1008: one top-up or cash-out order of the user. */
	static JSONObject orderDetail(Call call) throws Exception {
		State.User user = call.needUser();
		for (JSONObject o : shop(call.state).orders) {
			if (o.optString("idx").equals(call.get("order_idx")) && o.optString("username").equals(user.username) && o.has("status")) {
				JSONObject item = item(call, o.optString("item_idx"));
				return new JSONObject().put("order_detail", new JSONObject().put("name", item.optString("name"))
						.put("price", o.optString("price")).put("order_number", o.optString("idx")).put("image", image(call, item))
						.put("detail_msg", o.optString("to") + "\n状态：" + o.optString("status") + "\n下单时间：" + o.optString("date")));
			}
		}
		throw new Fail("订单不存在");
	}

	/** U1023: the SMS check's texts and whether the user already passed it today. */
	static JSONObject check(Call call) throws Exception {
		State.User user = call.needUser();
		JSONObject info = new JSONObject(seed(call).getJSONObject("auth").toString());
		return info.put("hphone", user.hphone).put("today_auth", shop(call.state).verified.contains(user.username) ? 1 : 0);
	}

	/** U1002: checks the code sent to the phone (AccountCodes); the user then counts as verified today. */
	static JSONObject verify(Call call) throws Exception {
		AccountCodes.code(call);
		if (call.user() != null) {
			shop(call.state).verified.add(call.user().username);
		}
		return new JSONObject();
	}

	static int coins(Call call) throws Fail {
		int coin = call.getInt("coin", 0);
		if (coin < 1) {
			throw new Fail("请输入正确的金币数量");
		}
		if (call.needUser().coin < coin) {
			throw new Fail("金币不足");
		}
		return coin;
	}

	/** C2002: coins to points at the rate. */
	static JSONObject exchange(Call call) throws Exception {
		int coin = coins(call);
		State.User user = call.needUser();
		SocialCodes.earn(call.state, user, (long) coin * seed(call).getInt("rate"), -coin, "金币兑换积分");
		return new JSONObject();
	}

	/** C2000: gives coins to the user of that nickname (or username); answers the giver's coins. */
	static JSONObject give(Call call) throws Exception {
		String name = call.get("to_username");
		State.User to = call.state.find(name);
		for (State.User u : call.state.users.values()) {
			to = to == null && u.name.equals(name) ? u : to;
		}
		State.User user = call.needUser();
		if (to == null || to == user) {
			throw new Fail(to == null ? "该用户不存在" : "不能赠送给自己");
		}
		int coin = coins(call);
		SocialCodes.earn(call.state, user, 0, -coin, "赠送给" + to.name);
		SocialCodes.earn(call.state, to, 0, coin, user.name + "赠送");
		return new JSONObject().put("coin", String.valueOf(user.coin));
	}
}
