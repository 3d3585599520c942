// Stand-in for the LAME MP3 encoder binding (SimpleLame); it does not encode MP3 but copies the samples out as 16-bit little-endian PCM.
package com.uraroji.garage.android.lame;

/**
 * No native code: encode() writes the given samples to the buffer as raw 16-bit little-endian PCM
 * (left and right interleaved when init() asked for two output channels), so the output file holds
 * the recorded audio unchanged; flush() has nothing buffered and writes nothing.
 */
public class SimpleLame {

	private static int outChannels = 1;

	public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
		outChannels = outChannel == 2 ? 2 : 1;
	}

	/** Writes up to samples samples of each channel (as many as the arrays and buffer hold); returns the bytes written. */
	public static int encode(short[] bufferL, short[] bufferR, int samples, byte[] mp3buf) {
		int channels = outChannels;
		int n = Math.min(samples, Math.min(bufferL.length, bufferR.length));
		n = Math.min(n, mp3buf.length / (2 * channels));
		int pos = 0;
		for (int i = 0; i < n; i++) {
			for (int c = 0; c < channels; c++) {
				short s = c == 0 ? bufferL[i] : bufferR[i];
				mp3buf[pos++] = (byte) s;
				mp3buf[pos++] = (byte) (s >> 8);
			}
		}
		return pos;
	}

	public static int flush(byte[] mp3buf) {
		return 0;
	}
}
