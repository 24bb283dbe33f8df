/*
 * Serves Volley's image cache from memory first, then from a file under external storage in
 * "shequ114", named by the URL's last path segment. putBitmap writes to both places only when
 * getBitmap finds nothing. getInstance shares one instance, while new NewsImageCache() gets its
 * own memory cache.
 */
package com.JalsaZa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * 基于LruCache的图片缓存，内存中没有时从SD卡读取。
 */
public class NewsImageCache implements ImageLoader.ImageCache {
	private static NewsImageCache nic;
	private  LruCache<String,Bitmap> lruCache;

	public NewsImageCache(){
		
		// 定义LruCache内部缓存空间
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The limit is one eighth of the maximum heap in bytes, so a 64 MB heap gives 8 MB. sizeOf
		// also counts bytes, so the units match.
		int cacheSize = maxMemory / 8;
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// For example, a 100×100 ARGB_8888 bitmap has 400 row bytes × 100 rows, which is
				// 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}
	
	public static NewsImageCache getInstance(){
		if (nic == null) {
			nic = new NewsImageCache();
			return nic;
		}else{
			return nic;
		}
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = lruCache.get(url);//从内存中读取图片
		if (bitmap == null) {
			// A bitmap loaded from the file is not put back into lruCache, so the next call reads
			// the file again.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ "shequ114" + File.separator+ getSubName(url);
			byte[] b = SDcardUtil.getFileFromSDCard(path);
			if (b != null) {
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			}
		} 
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// This check also looks at the file, so an image already on disk is never added to memory.
		if (getBitmap(url) == null) {
			lruCache.put(url, bitmap);
			SDcardUtil.saveBitmapIntoSD(bitmap, "shequ114", getSubName(url));
		} 
	}

	/**
	 * "a/b/c.jpg" gives "c.jpg". With no slash, lastIndexOf returns -1 and the whole string comes
	 * back. URLs that share a last segment map to the same file.
	 */
	private String getSubName(String str){
		int lof = str.lastIndexOf("/");
		return str.substring(lof + 1, str.length());
	}
}
