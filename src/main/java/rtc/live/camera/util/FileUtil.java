/*
 * Saves bitmaps as full-quality JPEG files named by the current millisecond, in a folder under
 * external storage whose path is worked out once and cached.
 */
package rtc.live.camera.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rtc.util.RtmpConst;

public class FileUtil {
	private static final String TAG = "FileUtil";
	private static final File parentPath = Environment.getExternalStorageDirectory();
	private static String savePath="";
	private static final String FOLDER_NAME="VVLive";
	private static final String SUB_FOLDER_NAME="image";

	public static String initFilePath() {
		// The path is cached even when mkdirs fails; the second check only logs.
		if(savePath.equals("")){
			savePath= parentPath.getAbsolutePath() + "/" + FOLDER_NAME + "/" + SUB_FOLDER_NAME;
			File mFile = new File(savePath);
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			if (!mFile.exists()) {
				Log.i(TAG, "File folder doesn't exist");
			}
		}

		return savePath;
	}

	public static int saveBitmap(Bitmap mBitmap) {
		String path = FileUtil.initFilePath();
		long curTime = System.currentTimeMillis();
		// The current millisecond count gives names like 1234567890123.jpg, so saves in different
		// milliseconds never collide.
		String jpegName = path + "/" + curTime + ".jpg";
		Log.i(TAG, "Save bitmap:" + jpegName);
		boolean isSaved = false;

		try (FileOutputStream  fout = new FileOutputStream(jpegName)) {
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			isSaved = true;
			// The path is recorded only after the stream was written and closed without an
			// IOException.
			RtmpConst.picSavePath = jpegName;
			Log.i(TAG, "save bitmap success");
		} catch (IOException e) {
			Log.i(TAG, "saveBitmap failed");
			e.printStackTrace();
		}
		if(isSaved){
			return RtmpConst.MSG_TAKEPIC_SUCCESS;
		}else {
			return RtmpConst.MSG_TAKEPIC_FAIL;
		}
	}

}
