// Stand-in for the game's backend server: one decoded request as a code's handler sees it.
package standin;

import org.json.JSONObject;

/** Stand-in server: one decoded request (its code, header and body) with the server's state. */
public class Call {
	public final String code;
	/** The outer JSON of the request: code, md5, app_version and what JSON_Body.header() gives. */
	public final JSONObject header;
	/** The decoded inner info: what JSON_Body.body() gives and the fields the task adds. */
	public final JSONObject body;
	/** Whether the body's md5 matched (else the body is empty and the request is refused). */
	public boolean intact;
	public State state;
	/** The posted form's fields (a multipart upload's file as ISO-8859-1 text, by its field name). */
	public java.util.Map<String, String> form;
	/** The server's own address, e.g. http://127.0.0.1:18090/ */
	public String base;

	public Call(String code, JSONObject header, JSONObject body) {
		this.code = code;
		this.header = header;
		this.body = body;
	}

	/** A field of the body, else of the header, else "". */
	public String get(String name) {
		String value = body.optString(name, "");
		return value.length() > 0 ? value : header.optString(name, "");
	}

	public int getInt(String name, int otherwise) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The user the request names, or null. */
	public State.User user() {
		return state.find(get("username"));
	}

	/** The user the request names; a request without a known user fails. */
	public State.User needUser() throws Fail {
		State.User user = user();
		if (user == null) {
			throw new Fail("请先登录");
		}
		return user;
	}

	/** The address of a path on this server. */
	public String url(String path) {
		return base + path;
	}
}
