/*
 * Encodes each file in a directory as MP3 on a background thread through the native LAME wrapper,
 * treating its bytes as 16-bit little-endian samples. startEncode reads a file whole, encodes it
 * in frames of 1280 samples, writes the MP3 into a temporary directory, deletes the source and
 * moves the result into path.
 */
package com.elladex.utils;

import com.uraroji.garage.android.lame.SimpleLame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Mp3Encode {
	/**
	 * Mp3Encode ,acc文件转码
	 */
	private static Mp3Encode mp3Encode;

	public static Mp3Encode getInstance() {
		if (mp3Encode == null) {
			mp3Encode = new Mp3Encode();
		}
		return mp3Encode;
	}

	private Mp3Encode() {
	}

	static {
		// Runs when the class is first used, before SimpleLame can be called.
		System.loadLibrary("mp3lame");
	}

	public void startEncode(final String path, final String tempPath) {
		new Thread() {
			private File[] listFiles = null;
			private File fileDir = null;
			private File fileDirTemp = null;
			private File file = null;
			private FileInputStream input = null;
			private FileOutputStream output = null;
			private String name = null;

			public void run() {
				int mSampleRate = 8000;
				final int mSamplesPerFrame = 1280;
				final int mChannelCount = 1;
				final int mBitRate = 32;
				final byte[] mp3buffer = new byte[7202];
				final byte[] bytes = new byte[2];
				this.fileDir = new File(path);
				this.fileDirTemp = new File(tempPath);
				if (!fileDirTemp.exists()) {
					fileDirTemp.mkdirs();
				}
				// Initialised once per run with an 8000 Hz sample rate and one channel; the
				// encoder is flushed after each file.
				SimpleLame.init(mSampleRate, mChannelCount, mSampleRate, mBitRate);
				List<Short> list = new ArrayList<Short>();
				listFiles = fileDir.listFiles();
				for (int i = 0; i < listFiles.length; i++) {
					list.clear();
					try {
						// 读取文件
						input = new FileInputStream(listFiles[i]);
						// Only the ".acc" part of the name changes; other names are kept.
						name = listFiles[i].getName().replace(".acc", ".mp3");
						// 文件输出路径
						file = new File(fileDirTemp, name);
						output = new FileOutputStream(file);
						int n = 0;
						// 每次读取2字节
						while (-1 != (n = input.read(bytes))) {
							list.add(bytesToShort(bytes));
						}
						int Buffer_Length = list.size();
						short[] buffer = new short[Buffer_Length];
						for (int l = 0; l < buffer.length; l++) {
							buffer[l] = list.get(l).shortValue();
						}
						for (int off = 0; off < Buffer_Length; off += mSamplesPerFrame) {
							int count = Math.min(mSamplesPerFrame, Buffer_Length - off);
							short[] chunk = Arrays.copyOfRange(buffer, off, off + count);
							// The same chunk is passed as both channels, and the last frame can be
							// shorter than 1280 samples.
							n = SimpleLame.encode(chunk, chunk, count, mp3buffer);
							if (n != 0) {
								output.write(mp3buffer, 0, n);
							}
						}
						n = SimpleLame.flush(mp3buffer);
						if (n != 0) {
							output.write(mp3buffer, 0, n);
						}
						// The source is deleted first, then the output moves from tempPath into
						// path.
						listFiles[i].delete();
						file.renameTo(new File(path, file.getName()));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (input != null) {
								input.close();
							}
							if (output != null) {
								output.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// File.delete removes the directory only when it is empty.
				if (fileDirTemp.exists()) {
					fileDirTemp.delete();
				}
			};
		}.start();
	}

	public static short bytesToShort(byte[] b) {
		// Little-endian: {0x34, 0x12} gives 0x1234.
		short s = (short) (b[0] & 0xff);
		short s1 = (short) (b[1] & 0xff);
		s1 <<= 8;
		s = (short) (s | s1);
		return s;
	}

}
