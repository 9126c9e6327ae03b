// Stand-in for the game's backend server: its state in memory and the seed data.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server: its state in memory, begun from the seed data file seed.json (whose "@/" stands
 * for the server's own address). Handlers run one at a time, so they may change it freely.
 */
public class State {
	/** The seed data, addresses resolved. */
	public final JSONObject seed;
	/** Registered and device accounts by username. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Device id to the username of its device account (U1012). */
	public final Map<String, String> devices = new HashMap<String, String>();
	/** Ads read, as "username/adidx". */
	public final Set<String> reads = new HashSet<String>();
	/** The version V1000 offers; null offers the version the request carries (no update). */
	public String version;
	/** V1000's coercion: "1" forces the update. */
	public String coercion = "0";
	/** The W1001 promo image; null gives the seed's, "" none. */
	public String popup;
	/** The next number for new accounts and records. */
	public int next = 1000;
	/** Each later area's own state, by area name. */
	private final Map<String, Object> areas = new HashMap<String, Object>();

	public State(String base) {
		try {
			InputStream in = State.class.getResourceAsStream("/seed.json");
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				text.write(buf, 0, n);
			}
			in.close();
			seed = new JSONObject(text.toString("UTF-8").replace("@/", base));
			JSONArray list = seed.getJSONArray("users");
			for (int i = 0; i < list.length(); i++) {
				add(new User(list.getJSONObject(i)));
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json missing or unreadable", e);
		}
	}

	/** An area's own state, made on first use. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T area(String name, Supplier<T> make) {
		Object value = areas.get(name);
		if (value == null) {
			value = make.get();
			areas.put(name, value);
		}
		return (T) value;
	}

	public User add(User user) {
		users.put(user.username, user);
		return user;
	}

	/** The user with this username, else with this phone number, else null. */
	public User find(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		User user = users.get(name);
		if (user != null) {
			return user;
		}
		for (User u : users.values()) {
			if (name.equals(u.hphone)) {
				return u;
			}
		}
		return null;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One account; balances are whole numbers. */
	public static class User {
		public String user_idx, username, passwd, name, hphone, sex, age, level, open_gps;
		public String askidx, answer, real_name, real_number, account_name, account_num;
		public String recomcode, registered_datetime, is_registered, is_old_user, user_type;
		public long point, coin, rec_point, rec_coin;
		public int sign_times;
		public boolean signed;

		/** A user of the seed's "users" (or a device account from the seed's "device_account"). */
		public User(JSONObject o) {
			user_idx = o.optString("user_idx");
			username = o.optString("username");
			passwd = o.optString("passwd");
			name = o.optString("name");
			hphone = o.optString("hphone");
			sex = o.optString("sex");
			age = o.optString("age");
			level = o.optString("level");
			open_gps = o.optString("open_gps", "0");
			askidx = o.optString("askidx");
			answer = o.optString("answer");
			real_name = o.optString("real_name");
			real_number = o.optString("real_number");
			account_name = o.optString("account_name");
			account_num = o.optString("account_num");
			recomcode = o.optString("recomcode");
			registered_datetime = o.optString("registered_datetime", now());
			is_registered = o.optString("is_registered", "1");
			is_old_user = o.optString("is_old_user", "0");
			user_type = o.optString("user_type", "0");
			point = o.optLong("point");
			coin = o.optLong("coin");
			rec_point = o.optLong("rec_point");
			rec_coin = o.optLong("rec_coin");
			sign_times = o.optInt("sign_times");
			signed = o.optBoolean("signed");
		}
	}
}
