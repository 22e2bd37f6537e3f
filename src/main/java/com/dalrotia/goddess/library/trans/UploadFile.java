package com.dalrotia.goddess.library.trans;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 上传文件: one multipart file part, taken from a file or from bytes in memory.
 */
public class UploadFile {
	private String filePath;
	private byte[] data;
	private String fileName;
	private String formName;
	private String contentType;

	public UploadFile(String filePath, String formName, String contentType) {
		this.filePath = filePath;
		this.fileName = new File(filePath).getName();
		this.formName = formName;
		this.contentType = contentType;
	}

	public UploadFile(byte[] data, String fileName, String formName, String contentType) {
		this.data = data;
		this.fileName = fileName;
		this.formName = formName;
		this.contentType = contentType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFormName() {
		return formName;
	}

	public String getContentType() {
		return contentType;
	}

	public int getLength() {
		return data != null ? data.length : (int) new File(filePath).length();
	}

	/**
	 * A new stream on every call, so a failed upload can be sent again.
	 */
	public InputStream getInStream() {
		if (data != null) return new ByteArrayInputStream(data);
		try {
			return new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
