// Stand-in for the game's backend server: a request answered with rlt FAIL.
package standin;

import org.json.JSONObject;

/** Stand-in server: a request answered with rlt "FAIL"; the info carries failmsg. */
public class Fail extends Exception {
	public final JSONObject info;

	public Fail(String failmsg) {
		this(info(failmsg));
	}

	public Fail(JSONObject info) {
		super(info.optString("failmsg"));
		this.info = info;
	}

	public static JSONObject info(String failmsg) {
		try {
			return new JSONObject().put("failmsg", failmsg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
