package com.ALVOLIO.Qpaile.Task;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个请求的公共字段: header为设备信息, body为用户信息。各Task再加入自己的code和字段。
 */
public class JSON_Body {

	/**
	 * 设备信息(明文头部, 与code一起用总密钥加密)
	 */
	public static JSONObject header() {
		UserContact user = UserContact.getUser();
		JSONObject header = new JSONObject();
		try {
			header.put("os_type", user.getOs_type() == null ? "android" : user.getOs_type());
			header.put("app_version", Global.app_version);
			header.put("market", Global.market);
			header.put("device_id", user.getDevice_id());
			header.put("device_os", user.getDevice_os());
			header.put("device_model", user.getDevice_model());
			header.put("device_mac", user.getDevice_mac());
			header.put("device_lan", user.getDevice_lan());
			header.put("device_gps", user.getDevice_gps());
			header.put("sim_sn", user.getSim_sn());
			header.put("sys_info", user.getSys_info());
			header.put("battery_remain", user.getBattery_remain());
			header.put("battery_temperature", user.getBattery_temperature());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return header;
	}

	/**
	 * 用户信息(请求内容, 用各code的密钥加密): 账号、密码、设备账号的序号
	 */
	public static JSONObject body() {
		UserContact user = UserContact.getUser();
		JSONObject body = new JSONObject();
		try {
			body.put("username", user.getUsername());
			body.put("passwd", user.getPassword());
			body.put("user_idx", user.getUser_idx());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}
}
