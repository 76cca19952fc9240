/*
 * Runs as a started service that extracts a downloaded game archive into a target folder on an
 * AsyncTask. It reports progress, completion and failure to the GameInstaller singleton. Each
 * start command reads sizes, paths and game identity from intent extras and picks the large-file
 * or normal unzip by archive size. The service stops itself by start ID when the task ends, and a
 * FileUtils running flag is raised on each start and lowered in onDestroy.
 */
package com.zenverex.gameworld.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import com.zenverex.gameworld.account.GameInstaller;
import com.zenverex.gameworld.account.GameInstallerApi;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.sdk.utils.FileUtils;
import com.zenverex.xtouch.R;

import java.io.IOException;

public class InstallService extends Service{

	/**
	 * One FileUtils shared by every InstallTask of this service instance, including its running
	 * flag.
	 */
	FileUtils fileUtils;
	GameInstallerApi gameListener;
	/**
	 * gameId and gameName hold the latest start command's values; toasts read gameName at the
	 * moment they show.
	 */
	String gameId;
	String gameName;

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: returning null means clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		fileUtils = new FileUtils();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent, which carries nothing to extract.
		if (intent == null) return super.onStartCommand(intent, flags, startId);
		gameListener = GameInstaller.getInstance();
		if (fileUtils == null){
			fileUtils = new FileUtils();
		}
		fileUtils.running=true;
		// Missing size extras default to 0, which selects the normal unzipFile path.
		long totalZipSize = intent.getLongExtra("fileSize", 0);
		long onZipSize = intent.getLongExtra("onZipSize", 0);
		gameId = intent.getStringExtra("gameId");
		gameName = intent.getStringExtra("gameName");
		gameListener.onDownloadStart(gameId);
		InstallTask task = new InstallTask();
		task.startId = startId;
		// The argument order fixes the casts in doInBackground: 0 targetPath, 1 sourcePath, 2 size
		// as Long, 3 gameId, 4 onZipSize. execute uses AsyncTask's serial executor, so overlapping
		// commands extract one after another.
		task.execute(intent.getStringExtra("targetPath"),intent.getStringExtra("sourcePath"),totalZipSize,gameId,onZipSize);
		ToastUtils.show(this, String.format(getResources().getString(R.string.installing_zip,gameName)), Toast.LENGTH_SHORT);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Logger.log("devuser", "InstallService ondestroy");
		fileUtils.running=false;
		stopSelf();
		super.onDestroy();
	}

	class InstallTask extends AsyncTask<Object ,Integer, String>{

		/**
		 * Start ID of the command that created this task, handed to stopSelf(int) when it ends.
		 */
		int startId;

		@Override
		protected String doInBackground(Object... params) {
			try {
				// archives above 1 GB go through the variant that also takes the already unzipped size
				if((Long) params[2]>1024*1024*1024){
					fileUtils.unzipLargeFile((String) params[0], (String) params[1],(String) params[3],(Long) params[4],new FileUtils.UnzipCallback(){

						@Override
						public void onWriteProgress(Long zipFileTotalSize,Long writeSize,String gameId) {
							Logger.log("devuser", "The writeSize : "+writeSize);
							Logger.log("devuser", "The zipFileTotalSize : "+zipFileTotalSize);
							gameListener.onDownloadProgress(gameId, zipFileTotalSize, writeSize);

						}

						@Override
						public void onWriteFinished(Long onZipSize,String gameId) {
							// publishProgress(1) hits the empty case 1 in showInstallStatus, so
							// completion shows no toast and the listener schedules the install.
							publishProgress(1);
							gameListener.scheduleInstall(gameId, onZipSize);
						}
						
					});
				}else{
					fileUtils.unzipFile((String) params[0], (String) params[1],(String) params[3],new FileUtils.UnzipCallback(){

						@Override
						public void onWriteProgress(Long zipFileTotalSize,Long writeSize,String gameId) {
							Logger.log("devuser", "The writeSize : "+writeSize);
							Logger.log("devuser", "The zipFileTotalSize : "+zipFileTotalSize);
							gameListener.onDownloadProgress(gameId, zipFileTotalSize, writeSize);

						}

						@Override
						public void onWriteFinished(Long onZipSize,String gameId) {
							publishProgress(1);
							gameListener.scheduleInstall(gameId, onZipSize);
						}
						
					});
				}
			} catch (IOException e) {
				// IO failures are reported to the listener with no toast.
				gameListener.onDownloadFailed((String) params[3]);
			} catch (FileUtils.MemoryshortageException e) {
				gameListener.onDownloadFailed((String) params[3]);
				// -2 makes onProgressUpdate show the no-storage toast on the main thread.
				publishProgress(-2);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			onInstallFinished(result);
			// stopSelf(startId) stops the service only if no newer start command has arrived, so
			// overlapping installs keep it running.
			stopSelf(startId);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			showInstallStatus(values);
		}

		protected void onInstallFinished(String result) {
		}

		protected void showInstallStatus(Integer... values) {
			// Maps published codes to toasts: 1 shows nothing, -1 an unknown-failure message and
			// -2 a no-storage message, each with the game name.
			switch (values[0]) {
			case 1:
				break;
			case -1:
				ToastUtils.show(InstallService.this,
						String.format(getResources()
								.getString(R.string.install_failed_unknow,gameName)),Toast.LENGTH_SHORT);
				break;
			case -2:
				ToastUtils.show(InstallService.this,
						String.format(getResources()
								.getString(R.string.install_failed_nostorage,gameName)), Toast.LENGTH_SHORT);
				break;
			}
		}
	}
	public interface InstallCallback{
		public void onWriteFinished(Long onZipSize,String gameId);
		public void onWriteProgress(Long zipFileTotalSize,Long writeSize,String gameId);
	}
}
