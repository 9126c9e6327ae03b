/*
 * Pairs a local file with the form field name and file name of a multipart upload, and opens one
 * input stream on that file the first time it is asked for. The uploading code records how many
 * bytes it has written through setCurrentSize. Nothing in this class assigns uploadFileListener,
 * so its getter returns null unless the field is set some other way.
 */
package com.ALVOLIO.Qpaile.Mode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 要上传的文件(multipart表单中的一个文件字段)与已写出的字节数
 */
public class FormFile {

	private File file;
	/** 表单中的文件名 */
	private String filname;
	/** 表单字段名 */
	private String parameterName;
	/**
	 * There is no setter, so every file built here reports this generic binary type.
	 */
	private String contentType = "application/octet-stream";
	private InputStream inStream;
	/**
	 * Starts at 0 and changes only through setCurrentSize; this class never counts bytes itself.
	 */
	private long currentSize = 0;
	private UploadFileListener uploadFileListener;

	public FormFile(File file, String filname, String parameterName) {
		this.file = file;
		this.filname = filname;
		this.parameterName = parameterName;
	}

	public File getFile() {
		return file;
	}

	public String getFilname() {
		return filname;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}

	/** 第一次调用时打开文件, 之后返回同一个流; 文件不存在时为null */
	public InputStream getInStream() {
		// A missing file, or a failed open that only prints its stack trace, leaves the stream
		// null, so a later call tries to open it again.
		if (inStream == null && file.exists()) {
			try {
				inStream = new FileInputStream(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return inStream;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public UploadFileListener getUploadFileListener() {
		return uploadFileListener;
	}

	/** 上传进度 */
	public interface UploadFileListener {
		void uploadSize(long size);
	}
}
