/*
 * Singleton holding at most one MediaRecorder and one MediaPlayer. startRecording releases any
 * earlier recorder, keeps the handler and path, and reports through send. stopRecording reports
 * the path, or null, and then drops the handler, so one recording produces one MSG_END.
 * startPlaying stops the current playback and wraps the caller's listeners, so the player is
 * released before the caller hears that playback ended.
 */
package com.lanbelia.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

/**
 * The app's one voice recorder and player (also what VoiceManager was). Records AAC from the
 * microphone through MediaRecorder and plays a file path or URI through MediaPlayer; one
 * recording and one playback at a time.
 * <p>
 * The handler given to startRecording gets what = MSG_START once recording runs, then
 * what = MSG_END with obj = the file path when stopRecording ends it (obj = null when the
 * recording failed and was deleted); what = MSG_ERROR when recording could not start.
 */
public class MP3RecordManager {

	public static final int MSG_START = 0;
	public static final int MSG_END = 1;
	public static final int MSG_ERROR = -1;

	private static final String TAG = "MP3RecordManager";

	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static MP3RecordManager instance;

	private MediaRecorder recorder;
	private Handler recordHandler;
	private String recordPath;

	private MediaPlayer player;

	public static synchronized MP3RecordManager getInstance() {
		if (instance == null)
			instance = new MP3RecordManager();
		return instance;
	}

	private MP3RecordManager() {
	}

	/**
	 * Stops any recording in progress (without a message for it) and records to path.
	 */
	public void startRecording(Handler handler, String path) {
		// The old recorder is released before the handler is replaced, so the earlier caller never
		// gets an MSG_END.
		releaseRecorder();
		recordHandler = handler;
		recordPath = path;
		try {
			File parent = new File(path).getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			recorder = new MediaRecorder();
			// Source, format, encoder, output, prepare and start must follow this order for
			// MediaRecorder.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			send(MSG_START, null);
		} catch (Exception e) {
			Log.e(TAG, "startRecording", e);
			// On any failure the partial file is deleted and MSG_ERROR goes out before the handler
			// is cleared.
			releaseRecorder();
			new File(path).delete();
			send(MSG_ERROR, null);
			recordHandler = null;
		}
	}

	/**
	 * Ends the recording and reports its path; does nothing when not recording.
	 */
	public void stopRecording() {
		// Also true after a failed start, since the catch released the recorder.
		if (recorder == null)
			return;
		String path = recordPath;
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured.
			recorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any audio was written: the file is unusable.
			Log.e(TAG, "stopRecording", e);
			new File(path).delete();
			path = null;
		}
		releaseRecorder();
		send(MSG_END, path);
		recordHandler = null;
	}

	private void releaseRecorder() {
		if (recorder != null) {
			// The field is nulled, so stopRecording afterwards sees that nothing is recording.
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	private void send(int what, Object obj) {
		Handler h = recordHandler;
		if (h != null)
			Message.obtain(h, what, obj).sendToTarget();
	}

	/**
	 * Plays path (a file path, or a URI such as content://), stopping any playback first.
	 * onCompletion is called when it ends; errorListener (may be null) when it fails, in which
	 * case onCompletion is called too so callers can reset their state.
	 */
	public void startPlaying(String path, Context context, final MediaPlayer.OnCompletionListener onCompletion,
			final MediaPlayer.OnErrorListener errorListener) {
		stopPlaying();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is released and cleared first, so the caller's callback may start the
				// next playback.
				stopPlaying();
				if (onCompletion != null)
					onCompletion.onCompletion(mp);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (errorListener != null)
					errorListener.onError(mp, what, extra);
				// Returning false makes MediaPlayer call the completion listener next, which
				// releases the player.
				return false;
			}
		});
		try {
			// Paths starting with "/" are read as files; anything else is parsed as a URI and
			// resolved with context.
			if (path.startsWith("/"))
				player.setDataSource(path);
			else
				player.setDataSource(context, Uri.parse(path));
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(TAG, "startPlaying " + path, e);
			// Keeps the reference because stopPlaying nulls the field; the callbacks get the
			// released player.
			MediaPlayer mp = player;
			stopPlaying();
			if (errorListener != null)
				errorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			if (onCompletion != null)
				onCompletion.onCompletion(mp);
		}
	}

	public void stopPlaying() {
		if (player != null) {
			MediaPlayer mp = player;
			// The field is nulled before release, so a nested call from a completion callback
			// finds nothing to stop.
			player = null;
			try {
				if (mp.isPlaying())
					mp.stop();
			} catch (IllegalStateException e) {
				// not prepared yet
			}
			mp.release();
		}
	}
}
