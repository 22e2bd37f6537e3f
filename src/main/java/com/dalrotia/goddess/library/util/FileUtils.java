package com.dalrotia.goddess.library.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具: paths on the external storage, and the files the app keeps there.
 */
public class FileUtils {
	/**
	 * External storage root, ending with "/".
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";

	public static String getSDPATH() {
		return SDPATH;
	}

	public static boolean isSDWriteable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The last path segment of an URL, without its query.
	 */
	public static String getFileName(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) path = path.substring(0, query);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static void writeTextToFile(String path, String text, boolean append) {
		try {
			FileWriter writer = new FileWriter(path, append);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) return dir.isFile() ? dir.length() : 0;
		for (File file : files) {
			size += file.isDirectory() ? getDirSize(file) : file.length();
		}
		return size;
	}

	/**
	 * Deletes everything below dir; dir itself stays.
	 */
	public static void clearFiles(String dir) throws IOException {
		File[] files = new File(dir).listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) clearFiles(file.getPath());
			if (!file.delete()) throw new IOException("cannot delete " + file);
		}
	}

	/**
	 * Downloads the start page's picture to SDPATH/nvshenBg/background when its length differs
	 * from knownLength.
	 *
	 * @return the new length, or 0 when nothing was downloaded
	 */
	public static int GetBackground(String url, int knownLength) throws IOException {
		long length = WebUtils.requestContentLength(url);
		if (length <= 0 || length == knownLength) return 0;
		createDir(SDPATH + "nvshenBg/");
		if (!WebUtils.Download(url, SDPATH + "nvshenBg/background")) throw new IOException("download failed: " + url);
		return (int) length;
	}

	public static File createDir(String path) {
		File dir = new File(path);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Creates the file at a path relative to SDPATH.
	 */
	public static File createSDFile(String relativePath) throws IOException {
		File file = new File(SDPATH + relativePath);
		file.createNewFile();
		return file;
	}

	public static void copyFile(String from, String to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[4096];
			for (int len; (len = in.read(buffer)) != -1;) out.write(buffer, 0, len);
		} finally {
			in.close();
			out.close();
		}
	}
}
