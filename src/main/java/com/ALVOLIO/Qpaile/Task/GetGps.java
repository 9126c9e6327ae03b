/*
 * Reads a location reply from Network.GPS and stores a place name in the shared Global.add field.
 * No request parameters are added, and both parse failures and request errors are ignored, so
 * Global.add simply keeps its previous value.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GetGps extends Volley {

	public Context context;

	@Override
	public String setUrl() {
		return Network.GPS;
	}

	@Override
	public void setNameValue() {

	}

	@Override
	public void handleResult(String result) {
		ToolsSystem.debug("V", "qpaile", "GetGps result--->" + result);
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			// The data field is parsed again as JSON text. If it is missing or is not an object,
			// the exception is swallowed and Global.add is left untouched.
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("data"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			// Prefer the region, fall back to the country when no region is given
			if (obj_info.has("region")) {
				Global.add = obj_info.getString("region");
			} else {
				Global.add = obj_info.getString("country");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void hanleException(String e) {
	}

	@Override
	public Context context() {
		return context;
	}
}
