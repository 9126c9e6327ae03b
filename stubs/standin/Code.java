// Stand-in for the game's backend server: the handler of one request code.
package standin;

import org.json.JSONObject;

/** Stand-in server: the handler of one request code. */
public interface Code {
	/** Returns the reply's info for "SUCC"; throws Fail for "FAIL" (its info carries failmsg). */
	JSONObject answer(Call call) throws Exception;
}
