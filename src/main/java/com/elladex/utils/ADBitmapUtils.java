/*
 * Offers static bitmap helpers for writing to files, decoding from files, and rotating. One writer
 * saves JPEG at quality 80 and overwrites. The other saves PNG and refuses to replace an existing
 * file, reporting this with its boolean result. Both decoders take their options from PublicUtils;
 * the thumbnail variant also subsamples. rotate turns an image about its centre and recycles the
 * original.
 */
package com.elladex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.lanbelia.utils.PublicUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ADBitmapUtils {
	
	public static void saveBitmapToSDCard(Bitmap thumb, String filePath)
			throws IOException {
		File myCaptureFile = new File(filePath);
		// Opening the stream creates or truncates the file first, so a null bitmap leaves an empty
		// file behind.
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		if (thumb != null) {
			thumb.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		}
		bos.flush();
		bos.close();
	}
	
	public static Bitmap createBitmapFromFile(Context c,final String path){
		Bitmap bitmap = null;
		// The path is turned into a file URI so the content resolver can open it.
		final Uri uri = Uri.parse("file:///"+path);
		try {
			final BitmapFactory.Options opt = PublicUtils.getOptions();
			final InputStream is = c.getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(is, null, opt);
			} finally {
				try { is.close(); } catch (IOException ignored) { }
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static Bitmap createThumbFromFile(Context c,final String path){
		Bitmap bitmap = null;
		final Uri uri = Uri.parse("file:///"+path);
		try {
			final BitmapFactory.Options opt = PublicUtils.getOptions();
			// Asks for subsampling by 3; Android's decoder rounds sample sizes down to a power of
			// two, so in practice each side may only be halved.
			opt.inSampleSize = 3;
			final InputStream is = c.getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(is, null, opt);
			} finally {
				try { is.close(); } catch (IOException ignored) { }
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	public static boolean saveBitmapToSDCardNoPress(Bitmap thumb, String filePath)
			throws IOException {
		boolean result = false;
		File myCaptureFile = new File(filePath);
		// An existing file is never overwritten: the method returns false without writing.
		if(myCaptureFile.exists()){
			result = false;
		}else{
			final BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			thumb.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			result = true;
		}
		return result;
	}
	
	
    public static Bitmap rotate(Bitmap b, int degrees) {
        // A zero angle or a null bitmap returns the input unchanged.
        if (degrees != 0 && b != null) {
            final Matrix m = new Matrix();
            m.setRotate(degrees, b.getWidth()/2f, b.getHeight()/2f);
            try {
                final Bitmap b2 = Bitmap.createBitmap(
                        b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // createBitmap can return the same instance; the source is recycled only when a
                // new bitmap was made.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (final OutOfMemoryError ex) {
            }
        }
        // If OutOfMemoryError was caught, the original bitmap comes back unrotated.
        return b;
    }
	
}
