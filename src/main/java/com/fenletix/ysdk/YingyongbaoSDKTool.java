/*
 * Loads a bitmap from the app's assets by file name.
 */
package com.fenletix.ysdk;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class YingyongbaoSDKTool {
	/***
	 * 获取项目中assets中的图片资源
	 * 
	 * @param ctx
	 * @param imageName
	 * 图片在assets中的文件名称
	 * @return 读取失败时为 null
	 */
	public static Bitmap getImageFromAssetsFile(Activity ctx, String imageName) {
		Bitmap image = null;
		AssetManager am = ctx.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(imageName);
			// decodeStream can return null for data it cannot decode. A null result therefore
			// means a missing asset or an unreadable image, and the finally block closes the
			// stream either way.
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}
}
