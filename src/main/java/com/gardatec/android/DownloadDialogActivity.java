/*
 * Shows a download progress dialog and starts a DownloadThread on creation, giving it the URL and
 * the handler. Once progress reaches 100 percent, it runs chmod 666 on the downloaded file and
 * compares the file's MD5 with the expected digest. It then either hands the file to the package
 * installer or shows a retry message. setTotalSize must run before updateProgress, because
 * updateProgress divides by the unit and total that it sets. The Back key is swallowed, so the
 * dialog stays open until its own buttons act.
 */
package com.gardatec.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardatec.android.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadDialogActivity extends Activity {
	protected String downloadUrl;
	LinearLayout downloadInfoLayout;
	ProgressBar progressBar;
	TextView hintView;
	TextView sizeView;
	TextView percentView;
	Button retryButton;
	TextView resultView;
	private Button cancelButton;
	protected Thread downloadThread;
	protected Context context;
	protected String filePath;
	private double totalSize;
	private String sizeUnit;
	/**
	 * Bytes per display unit, which is 1024 until setTotalSize picks KB or MB.
	 */
	private int unitSize = 1024;
	private double downloadedSize;
	/**
	 * Last whole percent shown; the views are redrawn only when this value changes.
	 */
	private int lastPercent = 0;
	private final NumberFormat percentFormat = NumberFormat
			.getPercentInstance();
	private final DecimalFormat sizeFormat = new DecimalFormat("###.##");
	protected int requestCode = 7;
	private String md5;
	boolean quitflag = true;
	Handler handler;

	public DownloadDialogActivity() {
		handler = new DownloadHandler(this);
	}

	/**
	 * Picks MB above 1,048,576 bytes and KB otherwise, and stores the total in that unit:
	 * 3,145,728 bytes gives unitSize 1,048,576 and totalSize 3.0, while 512,000 bytes gives 500.0
	 * KB.
	 */
	public final void setTotalSize(double size) {
		if (size > 1048576.0) {
			unitSize = (1024 * 1024); // MB
			sizeUnit = "MB";
		} else {
			unitSize = 1024; // KB
			sizeUnit = "KB";
		}
		totalSize = size / unitSize;
	}

	public final void updateProgress(double currentProgress) {
		// Converts bytes to the unit chosen by setTotalSize; with a 3 MB total, 1,572,864 bytes
		// gives 1.5 and a percent of 0.5, so the bar shows 50 and the size reads 1.5MB/3MB.
		downloadedSize = currentProgress / unitSize;
		double percent = downloadedSize / totalSize;
		// The int cast truncates, so 99.9% shows 99, and the completion branch needs a percent of
		// at least 1.0.
		if (lastPercent != (int) (percent * 100)) {
			progressBar.setProgress((int) (percent * 100));
			sizeView.setText(sizeFormat.format(downloadedSize) + sizeUnit + "/"
					+ sizeFormat.format(totalSize) + sizeUnit);
			percentView.setText(percentFormat.format(percent));
			lastPercent = (int) (percent * 100);
		}
		// Runs on every call once lastPercent is 100, not only on the call that first reached it.
		if (lastPercent == 100) {

			String filePath = DownloadDialogActivity.this.filePath;
			String command = "chmod 666 " + filePath;

			// A failure of the chmod command is only printed; the checksum step still runs.
			try {
				Runtime runtime = Runtime.getRuntime();
				Process proc = runtime.exec(command);
				proc.waitFor();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();

			}

			File file = new File(DownloadDialogActivity.this.filePath);
			String signOfFile = Md5Util.fileMd5(file);
			Object[] valueArray = new Object[] { "mMD5 = ", md5 };
			Object[] valueArray1 = new Object[] { "signOfFile = ", signOfFile };
			// With an expected digest, a null or different local digest hides the progress views
			// and shows the retry message; with no expected digest, the else branch installs the
			// file without a check.
			if (md5 != null // 如果主站没有 md5
					&& (signOfFile == null || signOfFile.equals(md5) == false)) {
				hintView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				downloadInfoLayout.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
				resultView.setText(R.string.download_error_pls_retry);
			} else {
				// NEW_TASK is added, then the installer is opened on the file URI, and this dialog
				// finishes.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Returns true only when external storage is mounted and its free space is strictly greater
	 * than needSpace; a RuntimeException from StatFs leaves the result false.
	 */
	public static boolean hasEnoughSpace(long needSpace) {
		boolean enoughSpace = false;
		final String SDPATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			try {
				StatFs sf = new StatFs(SDPATH);
				// The cast to long happens before the multiply, so large block counts can't
				// overflow int.
				long restSpace = (long) sf.getAvailableBlocks()
						* sf.getBlockSize();
				if (restSpace > needSpace)
					enoughSpace = true;
			} catch (RuntimeException e) {
			}
		}
		return enoughSpace;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_dialog);
		this.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		context = DownloadDialogActivity.this;

		Intent intent = getIntent();
		if (intent != null) {
			// Both extras stay null when they are absent; a null md5 skips verification later.
			this.downloadUrl = intent.getStringExtra("download_url");
			md5 = intent.getStringExtra("md5");
		}

		hintView = (TextView) findViewById(R.id.download_hint);
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		progressBar.setMax(100);
		sizeView = (TextView) findViewById(R.id.size);
		percentView = (TextView) findViewById(R.id.percent);
		percentView.setText("0%");

		downloadInfoLayout = (LinearLayout) findViewById(R.id.download_info_layout);
		resultView = (TextView) findViewById(R.id.download_result);
		retryButton = (Button) findViewById(R.id.retry_btn);
		retryButton.setOnClickListener(new DownloadRetryClickListener(this));
		this.cancelButton = (Button) findViewById(R.id.cancel_btn);
		this.cancelButton.setOnClickListener(new DownloadCancelClickListener(
				this));

		// The thread is started last, after every view is bound, because progress updates write to
		// these views.
		downloadThread = new DownloadThread(this, context, handler,
				downloadUrl);
		this.downloadThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the download dialog can't be dismissed with it; other keys get
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
