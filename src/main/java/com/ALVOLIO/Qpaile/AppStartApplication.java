/*
 * Runs once at process start. It stores itself as the static instance, creates the app's folder
 * tree and puts each folder into FilePath, then reads the device details through
 * ToolsSystem.GetSystemMsg. getInstance returns null until onCreate has run, and the shared Volley
 * queue is built on the first getRequestQueue call.
 */
package com.ALVOLIO.Qpaile;

import android.app.Application;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * 应用程序入口: 建立文件夹、读取设备信息、提供全局的网络请求队列
 */
public class AppStartApplication extends Application {

	public static AppStartApplication instance;

	public RequestQueue mRequestQueue;

	public static AppStartApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initFilePath();
		// 设备信息(设备号、型号、MAC、系统版本等)写入UserContact
		try {
			// A failure here is only logged, so startup goes on without the device details.
			ToolsSystem.GetSystemMsg(this);
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "GetSystemMsg error--->" + e.toString());
		}
	}

	/**
	 * 请求队列, 第一次调用时建立
	 */
	public synchronized RequestQueue getRequestQueue() {
		// synchronized stops two threads from each building a queue on the first call.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * 建立应用的文件夹并赋给FilePath
	 */
	private void initFilePath() {
		File base = getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable; the internal files
		// folder is used then.
		if (base == null) {
			base = getFilesDir();
		}
		FilePath.fileBase = folder(base, "Qpaile");
		FilePath.fileSystem = folder(FilePath.fileBase, "system");
		FilePath.fileHide = folder(FilePath.fileBase, ".hide");
		FilePath.filegroup = folder(FilePath.fileBase, "group");
		FilePath.fileapk = folder(FilePath.fileBase, "apk");
		FilePath.fileMedia = folder(FilePath.fileBase, "media");
		FilePath.bigImgFolder = folder(FilePath.fileBase, "image_big");
		FilePath.smallImgFolder = folder(FilePath.fileBase, "image_small");
	}

	private static File folder(File parent, String name) {
		File file = new File(parent, name);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
}
