// Stand-in for the ffmpeg4android client's BaseWizard (com.netcompss.ffmpeg4android_client), in the
// customised form this app calls: not served on Maven Central. Called members only. No ffmpeg runs:
// each run*Transcoing writes the output file its command names as a copy of its (first) input.
package com.netcompss.ffmpeg4android_client;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base activity that runs transcode commands in the background and reports each kind of run to
 * the done-listener on the main thread.
 */
public class BaseWizard extends FragmentActivity {

	/** Callbacks for the four kinds of run, made on the main thread once the output is written. */
	public interface OnffmpegDoneListener {
		void cropAndMergeDone();
		void mergeDone();
		void rotateDone();
		void frontRotateDone();
	}

	/**
	 * Static: the listener is set on a separate instance while the runs happen on the activity.
	 */
	private static OnffmpegDoneListener sListener;
	private static final int CROP = 0, MERGE = 1, ROTATE = 2, FRONT_ROTATE = 3;

	private String mWorkingFolder;
	private String mCommand;
	private String[] mCommandComplex;

	public BaseWizard() {
	}

	public void setFfmpegListener(OnffmpegDoneListener listener) {
		sListener = listener;
	}

	public void setWorkingFolder(String folder) {
		mWorkingFolder = folder;
	}

	/** Makes sure the working folder exists; there is no licence file to copy here. */
	public void copyLicenseAndDemoFilesFromAssetsToSDIfNeeded() {
		if (mWorkingFolder != null) {
			new File(mWorkingFolder).mkdirs();
		}
	}

	public void setCommand(String command) {
		mCommand = command;
	}

	public void setCommandComplex(String[] command) {
		mCommandComplex = command;
	}

	public void runCroppedTranscoing() {
		run(CROP);
	}

	public void runMergedTranscoing() {
		run(MERGE);
	}

	public void runRotatedTranscoing() {
		run(ROTATE);
	}

	public void runRotatedFrontVideoTranscoing() {
		run(FRONT_ROTATE);
	}

	// The plain command wins; the argument array is used when the command is null.
	private void run(final int kind) {
		final String[] args = mCommand != null ? mCommand.split(" ") : mCommandComplex;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				if (args != null) {
					transcode(args);
				}
				main.post(new Runnable() {
					public void run() {
						done(kind);
					}
				});
			}
		}).start();
	}

	// Writes the last argument (the output) as a copy of the file after the first "-i".
	private static void transcode(String[] args) {
		String input = null;
		for (int i = 0; i < args.length - 1 && input == null; i++) {
			if (args[i].equals("-i")) {
				input = args[i + 1];
			}
		}
		if (input == null) {
			return;
		}
		try {
			InputStream in = new FileInputStream(input);
			OutputStream out = new FileOutputStream(args[args.length - 1]);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void done(int kind) {
		if (sListener == null) {
			return;
		}
		switch (kind) {
		case CROP:
			sListener.cropAndMergeDone();
			break;
		case MERGE:
			sListener.mergeDone();
			break;
		case ROTATE:
			sListener.rotateDone();
			break;
		default:
			sListener.frontRotateDone();
			break;
		}
	}
}
