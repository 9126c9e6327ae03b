/*
 * Sends a feedback entry to the server and reports the outcome to whichever feedback screen is
 * open. task() builds the JSON header and a body holding the text and feedback_idx, then encrypts
 * them into a single "request" form field. When Global.upload_picture is set, it also attaches
 * error.jpg from the hidden file directory. post() writes a hand-built multipart/form-data body
 * over HttpURLConnection, then reads, decrypts and parses the reply. Every outcome reaches the UI
 * as a handler message: 94 on SUCC, 95 with a "failmsg" bundle on any other result, 98 when
 * parsing the reply throws, and 99 when building or sending throws. Messages go to
 * FeedBackActivity while its instance exists, otherwise to FeedbackChatActivity.
 */
package com.ALVOLIO.Qpaile.Task;

import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.FormFile;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.FeedBackActivity;
import com.ALVOLIO.Qpaile.View.FeedbackChatActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class U1019 {

	/**
	 * Feedback text, sent as the "title" field; it and feedback_idx are set by the caller and read
	 * only in task().
	 */
	public String doc;
	public String feedback_idx;

	public void task() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "U1019");
			JSONObject body = JSON_Body.body();
			// The category is fixed to "1" for every request built here.
			body.put("category", "1");
			body.put("title", doc);
			body.put("feedback_idx", feedback_idx);
			info.put("info", body);

			ToolsSystem.debug("V", "qpaile", "U1019 info--->" + info.toString());
			Map<String, String> params = new HashMap<String, String>();
			// Header and body travel together as one encrypted form field named "request".
			params.put("request", new EncryptTools().encryptRequest("U1019", info, body));
			FormFile formFile = null;
			// The file part exists only under this flag; post() checks the same flag before
			// writing the file section.
			if (Global.upload_picture) {
				formFile = new FormFile(new File(FilePath.fileHide + "/error.jpg"), "file", "file");
			}
			post(params, formFile);
		} catch (JSONException e) {
			e.printStackTrace();
			if (FeedBackActivity.instance != null) {
				FeedBackActivity.handler.sendEmptyMessage(99);
			} else {
				FeedbackChatActivity.handler.sendEmptyMessage(99);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (FeedBackActivity.instance != null) {
				FeedBackActivity.handler.sendEmptyMessage(99);
			} else if (FeedbackChatActivity.handler != null) {
				FeedbackChatActivity.handler.sendEmptyMessage(99);
			}
		}
	}

	/**
	 * Runs synchronously on the calling thread: it writes the whole body, then blocks reading the
	 * reply, so Android requires this to run off the main thread.
	 */
	private void post(Map<String, String> params, final FormFile file) {
		try {
			// Each part starts with "--*****" and CRLF, and the body ends with "--*****--".
			String boundary = "*****";
			String end = "\r\n";
			String twoHyphens = "--";
			URL url = new URL(Network.KPATH);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(25000);
			con.setReadTimeout(25000);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			StringBuffer textEntity = new StringBuffer();
			// Each map entry becomes one text part: boundary line, Content-Disposition naming the
			// field, a blank line, the value, then CRLF. With the single "request" entry this
			// yields exactly one text part.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				textEntity.append(twoHyphens).append(boundary).append(end)
						.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"")
						.append(end + end).append(entry.getValue()).append(end);
			}
			DataOutputStream outPutStream = new DataOutputStream(con.getOutputStream());
			outPutStream.write(textEntity.toString().getBytes());
			if (Global.upload_picture) {
				StringBuffer fileEntity = new StringBuffer();
				// The file part header carries the parameter name, filename and content type from
				// the FormFile, followed by the blank line that must precede the raw bytes.
				fileEntity.append(twoHyphens).append(boundary).append(end)
						.append("Content-Disposition: form-data;name=\"" + file.getParameterName() + "\";filename=\"")
						.append(file.getFilname() + "\"").append(end)
						.append("Content-Type: " + file.getContentType() + end).append(end);
				outPutStream.write(fileEntity.toString().getBytes());
				if (file.getUploadFileListener() != null) {
					// reports upload progress until the whole file has been written
					new Thread() {
						public void run() {
							// Shares the FormFile's current size with the copy loop below, polling
							// every 10 ms and stopping once that size equals the file length on
							// disk.
							while (true) {
								try {
									Thread.currentThread().sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								file.getUploadFileListener().uploadSize(file.getCurrentSize());
								if (file.getCurrentSize() == file.getFile().length()) {
									break;
								}
							}
						}
					}.start();
				}
				if (file.getInStream() != null) {
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies in 1 KB chunks and advances the current size by each chunk so the
					// progress thread sees it; a 2500-byte file reports 1024, 2048, then 2500.
					while ((len = file.getInStream().read(buffer)) != -1) {
						outPutStream.write(buffer, 0, len);
						file.setCurrentSize(file.getCurrentSize() + len);
					}
					file.getInStream().close();
				}
				// CRLF ends the file bytes before the closing boundary.
				outPutStream.write(end.getBytes());
			}
			// The closing delimiter is written with or without a file part, so the server always
			// receives a terminated multipart body.
			outPutStream.write((twoHyphens + boundary + twoHyphens + end).getBytes());
			// Only the first line of the reply is read; it is the encrypted text handed to
			// decryptReply.
			String result = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8")).readLine();
			try {
				JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1019"));
				ToolsSystem.debug("V", "qpaile", "U1019 result--->" + jsonParser.toString());
				JSONObject obj = (JSONObject) jsonParser.nextValue();
				String rlt = obj.getString("rlt");

				// The "info" value is parsed again as its own JSON object, which holds "failmsg"
				// on failure.
				JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
				JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

				if (rlt.equals("SUCC")) {
					if (FeedBackActivity.instance != null) {
						FeedBackActivity.handler.sendEmptyMessage(94);
					} else {
						FeedbackChatActivity.handler.sendEmptyMessage(94);
					}
				} else {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("failmsg", obj_info.getString("failmsg"));
					msg.setData(bundle);
					msg.what = 95;
					if (FeedBackActivity.instance != null) {
						FeedBackActivity.handler.sendMessage(msg);
					} else {
						FeedbackChatActivity.handler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (FeedBackActivity.instance != null) {
					FeedBackActivity.handler.sendEmptyMessage(98);
				} else {
					FeedbackChatActivity.handler.sendEmptyMessage(98);
				}
			}

			// Flushing, closing and disconnecting happen only after a reply was read; an exception
			// earlier jumps straight to the 99 path.
			outPutStream.flush();
			outPutStream.close();
			con.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "U1019 error--->" + e.toString());
			if (FeedBackActivity.instance != null) {
				FeedBackActivity.handler.sendEmptyMessage(99);
			} else {
				FeedbackChatActivity.handler.sendEmptyMessage(99);
			}
		}
	}
}
