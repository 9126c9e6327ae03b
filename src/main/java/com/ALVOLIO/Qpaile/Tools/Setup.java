/*
 * A thread that downloads down_url into the apk folder under name, then opens the system installer
 * for that file with a package-archive view intent. context, down_url and name must be set before
 * start(). The wait dialog is dismissed on success, on a non-200 reply and on any exception.
 */
package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ALVOLIO.Qpaile.Global.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Setup extends Thread {

	public String down_url;
	public String name;

	public Context context;

	@Override
	public void run() {

		String url = down_url;
		ToolsSystem.debug("V", "qpaile", "down_url--->" + down_url);
		HttpGet httpGet = new HttpGet(url);
		
		try {
			HttpResponse httpResponse1 = new DefaultHttpClient().execute(httpGet);
			if ((httpResponse1.getStatusLine().getStatusCode()) == 200) {
				InputStream is = httpResponse1.getEntity().getContent();
				try {
					// The nested finally blocks close the file and then the response stream, even
					// when a read or write fails.
					FileOutputStream fos = new FileOutputStream(FilePath.fileapk + "/" + name);
					try {
						byte[] buffer = new byte[8192];
						int count = 0;
						while ((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
						}
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}

				File file1 = new File(FilePath.fileapk + "/" + name);
				Intent intent = new Intent();
				// NEW_TASK lets the intent start from a context that is not an Activity, as
				// Android requires.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				String type = "application/vnd.android.package-archive";
				intent.setDataAndType(Uri.fromFile(file1), type);
				context.startActivity(intent);
			}
			// This runs for any status code, so a failed reply also closes the dialog, though no
			// installer opens.
			if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
			{
				ToolsSystem.wait_Dialog.dismiss();
			}
		} catch (Exception e) {
			if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
			{
				ToolsSystem.wait_Dialog.dismiss();
			}
		}
	}
}
