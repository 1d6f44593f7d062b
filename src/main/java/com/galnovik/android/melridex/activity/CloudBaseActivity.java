/*
 * Base for the cloud screens. onCreate builds the storage API from the launching intent, so
 * subclasses must call super.onCreate before using api. run executes a Call on one background
 * thread, shows the popup dialog meanwhile, and posts either done or fail back through mHandler.
 * fetch builds on run to download a remote file to the matching local path.
 */
package com.galnovik.android.melridex.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.common.MelridexContext;
import com.galnovik.android.melridex.common.MelridexSession;
import com.galnovik.android.melridex.model.Details;
import com.galnovik.android.melridex.util.MLog;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.melridex.client.MelridexAPI;
import com.melridex.client.exception.MelridexUnlinkedException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 云箱各界面的共同部分：以我的定制传入的 userid、deviceid、userType、sessionToken、sessionRandom
 * 建立接口，在后台线程调用存储服务，结果回到界面线程，失败时提示。
 */
public abstract class CloudBaseActivity extends BaseActivity {

	/**
	 * A single thread runs calls one at a time, in the order they were submitted. shutdownNow in
	 * onDestroy interrupts the running call and drops the rest.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	protected MelridexAPI<MelridexSession> api;

	/** 一次后台调用：call 在工作线程，done 在界面线程 */
	interface Call<T> {
		T call() throws Exception;
	}

	interface Done<T> {
		void done(T result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = MelridexContext.init(this, MelridexSession.fromIntent(getIntent()));
	}

	@Override
	protected void onDestroy() {
		worker.shutdownNow();
		super.onDestroy();
	}

	/** 标题栏：标题与返回 */
	protected void initTitle(int title) {
		((TextView) findViewById(R.id.text_title)).setText(title);
		findViewById(R.id.btn_left).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				onBackPressed();
			}
		});
	}

	/** 在后台执行，失败时提示服务的原因 */
	<T> void run(final Call<T> call, final Done<T> done) {
		mPopupDialog.show();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final T result = call.call();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mPopupDialog.dismiss();
							done.done(result);
						}
					});
				} catch (final Throwable t) {
					// Throwable is caught so that errors also reach fail; anything that is not an
					// Exception is wrapped in one.
					final Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mPopupDialog.dismiss();
							fail(e);
						}
					});
				}
			}
		});
	}

	/** 下载到本机的用户目录，与云端路径相同 */
	File localFile(Details d) {
		// Appends the cloud path to the user directory, so "/docs/a.pdf" becomes "<user
		// dir>/docs/a.pdf".
		return new File(MelridexContext.mSystemInfo.getUserSdPath() + d.getPath());
	}

	/** 把云端文件下载到 localFile(d)；失败时删去没下完的文件 */
	void fetch(final Details d, Done<File> done) {
		final File target = localFile(d);
		run(new Call<File>() {
			@Override
			public File call() throws Exception {
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				try {
					api.getFile(d.getPath(), null, out, null);
				} catch (Exception e) {
					// The partial file is deleted before rethrowing. run then reports the failure,
					// and load never shows a half-written file as downloaded.
					target.delete();
					throw e;
				} finally {
					out.close();
				}
				return target;
			}
		}, done);
	}

	void fail(Exception e) {
		MLog.d(getClass().getSimpleName(), String.valueOf(e));
		// An unlinked session gets its own message; every other error gets the generic one.
		int message = e instanceof MelridexUnlinkedException ? R.string.lw_unlinked : R.string.lw_op_failed;
		toast(getString(message));
	}

	void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
