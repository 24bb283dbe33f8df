/*
 * Reads a whole file into memory and writes bitmaps as PNG under external storage. Both methods
 * print and swallow I/O errors, so failure shows only as a null result or as a file that was never
 * written.
 */
package com.JalsaZa.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡读写
 */
public class SDcardUtil {

	/** 文件不存在或读取失败时返回 null */
	public static byte[] getFileFromSDCard(String absPath) {
		File file = new File(absPath);
		// A directory or a missing path both return null here.
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1 at the end of the file.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveBitmapIntoSD(Bitmap bitmap, String dirName, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// If the folder is missing and cannot be created, nothing is written.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
