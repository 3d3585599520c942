// Stand-in for the LAME MP3 encoder binding (SimpleLame): the native methods Mp3Encode calls, declared as the binding declares them; no native library is built here.
package com.uraroji.garage.android.lame;

/**
 * No native library is loaded here, so each call throws UnsatisfiedLinkError, unlike the real
 * binding, which encodes with LAME.
 */
public class SimpleLame {

	public static native void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate);

	public static native int encode(short[] bufferL, short[] bufferR, int samples, byte[] mp3buf);

	public static native int flush(byte[] mp3buf);
}
