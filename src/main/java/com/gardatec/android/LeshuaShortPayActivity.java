/*
 * Shows a short-pay help screen to logged-in users: the two help texts open help views through
 * their click listeners, and the confirm button hands off to OpenposLaunchClickListener. Two
 * helpers are also offered, one running a shell chmod on a path and one copying a packaged asset
 * out to a file.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.gardatec.android.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LeshuaShortPayActivity extends NetBaseActivity {

	private TextView bankcardWhatView;
	private TextView bankcardHowView;

	/**
	 * Runs chmod as a separate process and blocks until it exits. It returns true once the process
	 * ends, whatever its exit status, and false only when starting it fails or the wait is
	 * interrupted.
	 */
	protected static boolean execChmod(String permission, String file) {
		try {
			String command = "chmod " + permission + " " + file;
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec(command);
			proc.waitFor();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (InterruptedException e2) {
			e2.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces any file at filepath with the asset's bytes, copied 1024 at a time until read
	 * returns zero or less; any I/O error yields false.
	 */
	protected final boolean copyAsset(String assetName, String filepath) {
		try {
			InputStream is = this.context.getAssets().open(assetName);
			File file = new File(filepath);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			while (true) {
				int count = is.read(buf);
				if (count <= 0) {
					break;
				}
				fos.write(buf, 0, count);
			}
			fos.close();
			is.close();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e2) {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Users who are not logged in leave at once, before any view is set.
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}

		setContentView(R.layout.leshua_shortpay);

		bankcardWhatView = (TextView) findViewById(R.id.bankcard_what);

		bankcardHowView = (TextView) findViewById(R.id.bankcard_how);

		bankcardWhatView.setOnClickListener(new LeshuaShortPayHelpClickListener(this));
		bankcardHowView.setOnClickListener(new BankcardHelpClickListener(this));
		
		Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new OpenposLaunchClickListener(this));
	}
}
