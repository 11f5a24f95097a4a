/*
 * Drives the download and verification of expansion (OBB) files for the host activity, and reports
 * each stage to a Callable as a small JSON string. init loads the expected main and patch versions
 * and sizes from properties into xAPKS, and start must follow it, because every existence check
 * reads those values. start reports an already verified delivery, verifies delivered files again,
 * or launches the downloader service, sometimes after a confirmation dialog. The service answers
 * through the IDownloaderClient callbacks, and on completion a background task checks the CRC of
 * every zip entry. A failed check deletes the files and downloads once more, while a passed check
 * is stored in preferences so that later starts skip the CRC pass.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.plug.googleplaydownloader.GoogleplayDownloaderService;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Googleplay 基础下载工具插件
 *
 */

public class Googleplaydownloader extends ToolPlug implements IDownloaderClient {
	
	/**
	 * 下载状态：无需下载
	 */
	public final int OBB_DOWNLOAD_NONE =0;
	/**
	 * 下载状态：开始下载
	 */
	public final int OBB_DOWNLOAD_START = 1;
	/**
	 * 下载状态：下载中
	 */
	public final int OBB_DOWNLOAD_PROCESSING = 2;
	/**
	 * 下载状态：下载失败
	 */
	public final int OBB_DOWNLOAD_FAIL =3;
	/**
	 * 下载状态：开始校验下载文件
	 */
	public final int OBB_VERIFY_START = 4;
	/**
	 * 下载状态：校验下载文件中
	 */
	public final int OBB_VERIFY_PROCESSING = 5;
	/**
	 * 下载状态：下载文件校验失败
	 */
	public final int OBB_VERIFY_FAIL = 6;
	/**
	 * 下载状态：下载文件校验完成（下载完成）
	 */
	public final int OBB_VERIFY_COMPLETE = 7;
	/**
	 * 在弹出网络提示后，用户取消继续游戏
	 */
    public final int OBB_DOWNLOAD_CANCEL = 8;
    /**
     * obb下载状态
     */
    private final String OBB_STATUS = "obbStatus";

    private static final float SMOOTHING_FACTOR = 0.005f;
	
	/**
	 * Created and connected in startDownload; disconnected when the download completes, pauses or
	 * fails, which ends further service callbacks to this object.
	 */
	private IStub mDownloaderClientStub;
	private Activity mActivity;	
	/**
	 * Proxy to the downloader service, set once the stub's connection reaches onServiceConnected.
	 */
	private IDownloaderService mRemoteService;
    /**
     * Receives every status report built by buildResult; each call site checks it for null, so a
     * null callable silently drops reports.
     */
    private Callable mCallable;
    //是否已二次下载
    private boolean isReDownload = false;
    /**
     * JSON array text of the delivered file names, such as ["a","b"], written by
     * expansionFilesDelivered and by the verification task and sent with OBB_VERIFY_COMPLETE.
     */
    private String mObbName;

    /**
     * 记录下载服务最近一次回调的状态
     */
    private int mState = 0;

	/**
	 * Overrides the zero defaults in xAPKS; an empty or missing property keeps 0, which marks that
	 * file as not expected. A non-numeric value makes valueOf throw out of init.
	 */
	@Override
	public void init(Activity activity) {
		//主版本号
		String firstVersion = PropertiesUtil.getPropertiesValue("obbFirstVer");
		if(!TextUtils.isEmpty(firstVersion)){
			// Index 0 is the main file (mIsMain true) and index 1 is the patch file, matching the
			// xAPKS initializer.
			xAPKS[0].mFileVersion = Integer.valueOf(firstVersion);
		}

		//分包版本号
		String secondVersion = PropertiesUtil.getPropertiesValue("obbSecondVer");
		if(!TextUtils.isEmpty(secondVersion)){
			xAPKS[1].mFileVersion = Integer.valueOf(secondVersion);
		}

		//主版本大小
		String firstSize = PropertiesUtil.getPropertiesValue("obbFirstSize");
		if(!TextUtils.isEmpty(firstSize)){
			xAPKS[0].mFileSize = Long.valueOf(firstSize);
		}

		//分包版本大小
		String secondSize = PropertiesUtil.getPropertiesValue("obbSecondSize");
		if(!TextUtils.isEmpty(secondSize)){
			xAPKS[1].mFileSize = Long.valueOf(secondSize);
		}
	}

	/**
	 * OBB文件不存在时开始下载，已存在时校验
	 */
	@Override
	public void start(Activity activity, Callable<Object> callable, String param) {
		// 保存activity
        BaseUtil.logDebugMsg(ConstantUtil.TAG,"游戏调用GooglePlay download接口");
		// Stored for startDownload, the service callbacks and the async verification, all of which
		// run after start returns.
		mActivity = activity;
        mCallable = callable;
        
        // 判断OBB文件是否已存在
		if(!expansionFilesDelivered()){
            // 按网络状态决定是否弹出提示
            if(NetUtil.getNetWorkState(activity) == 2){
                // Only network state 2 asks the user first; any other state starts the download at
                // once.
                CustomAlertDialog dialog = new CustomAlertDialog(activity);
                dialog.setTitle(ResUtil.getString(activity, "lt_remind_text"));
                dialog.setMessage(ResUtil.getString(activity, "lt_obb_download_remind_msg"));
                dialog.setPositiveButton(ResUtil.getString(activity, "lt_continue_text"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs on the dialog's click, after start has already returned;
                                // nothing is reported until startDownload decides.
                                startDownload();
                            }
                        });
                dialog.setNegativeButton(ResUtil.getString(activity, "lt_cancel_text"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mCallable != null) {
                                    // Cancelling only reports OBB_DOWNLOAD_CANCEL; no download or
                                    // verification is started.
                                    mCallable.call(buildResult(OBB_DOWNLOAD_CANCEL));
                                }
                            }
                        });
                dialog.create().show();
            } else {
                startDownload();
            }
        } else {
            // Value "1" is written by onPostExecute after a successful CRC check, so files that
            // passed once are not checked again.
            String status = PreferencesUtil.getPreferences(activity, "pritatixConfig", OBB_STATUS);
            if("1".equals(status)){
                if (mCallable != null) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG,"游戏调用GooglePlay download接口 回调OBB_VERIFY_COMPLETE");
                    // mObbName was just filled by expansionFilesDelivered in the condition above.
                    mCallable.call(buildResult(OBB_VERIFY_COMPLETE, mObbName));
                }
            } else {
                //尚未校验通过，执行校验
                validateXAPKZipFiles();
            }
		}
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Builds a notification PendingIntent, asks the library whether a download is needed, and
        // reports OBB_DOWNLOAD_START or OBB_DOWNLOAD_NONE.
        try {
            BaseUtil.logDebugMsg(ConstantUtil.TAG,"游戏调用GooglePlay download接口 开始下载");
            // Build an intent that we will use to start the requested download.
            Intent launchIntent = mActivity.getIntent();
            // Reopens this same activity class from the download notification. NEW_TASK and
            // CLEAR_TOP bring back an existing instance instead of stacking a new one.
            Intent intentToLaunchThisActivityFromNotification = new Intent(mActivity, mActivity.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Copying the launch action and categories makes the notification intent match how the
            // activity was first started.
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }

            // Build PendingIntent used to open this activity from
            // Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    mActivity,
                    0,
                    intentToLaunchThisActivityFromNotification,
            PendingIntent.FLAG_UPDATE_CURRENT);
            // Request to start the download
            int startResult =
                    DownloaderClientMarshaller.startDownloadServiceIfRequired(mActivity, pendingIntent,
                            GoogleplayDownloaderService.class);

            // Any other result means the service is downloading. The stub is connected so that
            // progress and state changes flow back through onServiceConnected, onDownloadProgress
            // and onDownloadStateChanged.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // The DownloaderService has started downloading the files,
                // show progress

                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                        GoogleplayDownloaderService.class);
                if (null != mDownloaderClientStub) {
                    mDownloaderClientStub.connect(mActivity);
                }
                // 启动下载任务，回调activity客户端
                if (mCallable != null) {
                    mCallable.call(buildResult(OBB_DOWNLOAD_START));
                }
            } else {
                // 不需要下载，回调activity客户端
                if (mCallable != null) {
                    mCallable.call(buildResult(OBB_DOWNLOAD_NONE));
                }
            }
        }catch (PackageManager.NameNotFoundException e) {
            // On this exception the stack trace is printed and no status is reported to the
            // callable.
            e.printStackTrace();
        }
    }


    /**
     * One expected expansion file: whether it is the main or the patch file, its version and its
     * exact byte size.
     */
    private static class XAPKFile {
		public boolean mIsMain;
		public int mFileVersion;
		public long mFileSize;
		
		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}
	
	/**
	 * A version or size of 0 means not configured. Iteration stops at the first such entry, so the
	 * patch is never considered when the main file is unconfigured.
	 */
	private XAPKFile[] xAPKS = { new XAPKFile(true, 0, 0),
			new XAPKFile(false, 0, 0) };
	
	/**
	 * Returns true when every configured file exists with its exact expected size, and records
	 * their names in mObbName. Example: main configured and patch left at 0 gives the array with
	 * the main name only; nothing configured breaks at once and yields "[]", and true is still
	 * returned.
	 */
	boolean expansionFilesDelivered() {
        StringBuilder builder = new StringBuilder("[");
		for (XAPKFile xf : xAPKS) {
			if (xf.mFileVersion == 0 || xf.mFileSize == 0) {
				break;
			}
			String fileName = Helpers.getExpansionAPKFileName(mActivity, xf.mIsMain, xf.mFileVersion);
			if(Helpers.doesFileExist(mActivity, fileName, xf.mFileSize, false)){
                builder.append("\"");
                builder.append(fileName);
                builder.append("\"");
                builder.append(",");
            } else {
                // The first missing or wrong-sized file ends the check; mObbName keeps its
                // previous value.
                return false;
            }
		}

        // Removes the comma added after the last name. With no names the last character is '[' and
        // nothing is removed.
        if(builder.charAt(builder.length() - 1) == ','){
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]");
        mObbName = builder.toString();
		return true;
	}

    /**
     * The AsyncTask runs doInBackground on a worker thread and the other callbacks on the UI
     * thread, so every report to the callable is made from the UI thread.
     */
    void validateXAPKZipFiles() {
        AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {

            @Override
            protected void onPreExecute() {
                if (mCallable != null) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG,"游戏调用GooglePlay download接口 OBB_VERIFY_START");
                    mCallable.call(buildResult(OBB_VERIFY_START));
                }
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                // Repeats the existence and size check of expansionFilesDelivered, then checks
                // each configured file's zip contents.
                StringBuilder builder = new StringBuilder("[");
                for (XAPKFile xf : xAPKS) {
                    if(xf.mFileSize == 0 || xf.mFileVersion == 0){
                        break;
                    }
                    String fileName = Helpers.getExpansionAPKFileName(mActivity, xf.mIsMain, xf.mFileVersion);
                    if(Helpers.doesFileExist(mActivity, fileName, xf.mFileSize, false)){
                        builder.append("\"");
                        builder.append(fileName);
                        builder.append("\"");
                        builder.append(",");
                    } else {
                        return false;
                    }
                    // Turns the bare file name into the full path on storage, which
                    // ZipResourceFile needs in order to open the archive.
                    fileName = Helpers.generateSaveFileName(mActivity, fileName);

                    ZipResourceFile zrf;
                    // 256 KiB read buffer, reused across all entries and files.
                    byte[] buf = new byte[1024 * 256];
                    try {
                        zrf = new ZipResourceFile(fileName);
                        ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                    /*
                     * First calculate the total compressed length
                     */
                        long totalCompressedLength = 0;
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            totalCompressedLength += entry.mCompressedLength;
                        }
                        // Progress is measured against the summed compressed lengths, while the
                        // loop below subtracts uncompressed bytes read.
                        long totalBytesRemaining = totalCompressedLength;
                    /*
                     * Then calculate a CRC for every file in the Zip file,
                     * comparing it to what is stored in the Zip directory.
                     * Note that for compressed Zip files we must extract
                     * the contents to do this comparison.
                     */
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            // Entries whose stored CRC is -1 are skipped without being read.
                            if (-1 != entry.mCRC32) {
                                long length = entry.mUncompressedLength;
                                CRC32 crc = new CRC32();
                                DataInputStream dis = null;
                                try {
                                    dis = new DataInputStream(
                                            zrf.getInputStream(entry.mFileName));

                                    while (length > 0) {
                                        // Reads in chunks of at most the buffer size. Example:
                                        // 600000 uncompressed bytes read as 262144, 262144 and
                                        // 75712.
                                        int seek = (int) (length > buf.length ? buf.length
                                                : length);
                                        dis.readFully(buf, 0, seek);
                                        crc.update(buf, 0, seek);
                                        length -= seek;
                                        totalBytesRemaining -= seek;
                                        this.publishProgress(new DownloadProgressInfo(
                                                totalCompressedLength, totalCompressedLength
                                                - totalBytesRemaining, 0L, 0.0f));
                                    }
                                    // One mismatching entry fails the whole check, which deletes
                                    // the files and may start a second download.
                                    if (crc.getValue() != entry.mCRC32) {
                                        BaseUtil.logDebugMsg("Googleplaydownloader", "CRC does not match for entry: "
                                                + entry.mFileName);
                                        return false;
                                    }
                                } finally {
                                    // Closes the entry stream on success, on mismatch and on a
                                    // read error.
                                    if (null != dis) {
                                        dis.close();
                                    }
                                }

                            }
                        }
                    } catch (IOException e) {
                        // An unreadable archive counts as a failed check, not as a crash.
                        e.printStackTrace();
                        return false;
                    }
                }

                if(builder.charAt(builder.length() - 1) == ','){
                    builder.deleteCharAt(builder.length() - 1);
                }
                builder.append("]");
                // Written on the worker thread and read by onPostExecute to report the file names.
                mObbName = builder.toString();
                return true;
            }

            @Override
            protected void onProgressUpdate(DownloadProgressInfo... values) {
                DownloadProgressInfo progress = values[0];
                if (mCallable != null) {
                    // Percentage by long integer division: 50 of 200 gives 25, and 1 of 3 gives 0.
                    mCallable.call(buildResult(OBB_VERIFY_PROCESSING, progress.mOverallProgress*100/progress.mOverallTotal));
                }
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    if (mCallable != null) {
                        // The passed flag is saved only inside this null check, so a run without a
                        // callable will verify again next time.
                        mCallable.call(buildResult(OBB_VERIFY_COMPLETE, mObbName));
                        PreferencesUtil.savePreferences(mActivity, "pritatixConfig",
                                OBB_STATUS, "1");
                    }
                } else  {
                    //删除obb
                    for (XAPKFile xf : xAPKS) {
                        // Deletes every expected file that is present with its expected size, so
                        // the next start sees no delivered files and downloads again.
                        String fileName = Helpers.getExpansionAPKFileName(mActivity, xf.mIsMain, xf.mFileVersion);
                        if (Helpers.doesFileExist(mActivity, fileName, xf.mFileSize, false)) {
                            File file = new File(Helpers.generateSaveFileName(mActivity, fileName));
                            file.delete();
                        }
                    }

                    //校验失败后重新下载一次，再次失败则告知失败
                    if(!isReDownload){
                        // The first failure restarts the whole flow, including any network dialog.
                        // isReDownload is never reset, so a second failure in this instance
                        // reports OBB_VERIFY_FAIL instead.
                        start(mActivity, mCallable, null);
                        isReDownload = true;
                    } else {
                        if (mCallable != null) {
                            mCallable.call(buildResult(OBB_VERIFY_FAIL));
                        }
                    }
                }
                super.onPostExecute(result);
            }
        };
        //执行校验
        validationTask.execute(new Object());
    }

	@Override
	public void onServiceConnected(Messenger m) {
		// Registers the client stub's messenger with the service, which is how state and progress
		// messages reach this object.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
        // Recorded for every state so that buildResult can include it in its log lines.
        mState = newState;
		switch (newState) {
		case IDownloaderClient.STATE_COMPLETED:
            // 断开下载服务
            if (null != mDownloaderClientStub) {
                // Disconnects before verifying, so no further service callbacks arrive during or
                // after the CRC check.
                mDownloaderClientStub.disconnect(mActivity);
            }

            // 下载完成，验证文件
            validateXAPKZipFiles();
            break;
		case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
            //下载暂停，回调activity客户端,并断开下载服务
            if (mCallable != null) {
                // Paused states are reported the same way as hard failures, and the service is
                // disconnected.
                mCallable.call(buildResult(OBB_DOWNLOAD_FAIL));
            }
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.disconnect(mActivity);
            }
            break;
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
            //下载出错，回调activity客户端,并断开下载服务
            if (mCallable != null) {
                mCallable.call(buildResult(OBB_DOWNLOAD_FAIL));
            }
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.disconnect(mActivity);
            }
            break;
        // Other states, such as active downloading, are only recorded in mState.
        default:
            break;
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
        if (mCallable != null) {
            // Same integer percentage as during verification, computed from the service's overall
            // byte counts.
            mCallable.call(buildResult(OBB_DOWNLOAD_PROCESSING, progress.mOverallProgress*100/progress.mOverallTotal));
        }
	}

    /**
     * 处理activity客户端回调结果
     * @param status 状态
     * @param progress 进度
     * @return
     */
    private String buildResult(int status, long progress) {
        // The logged text also carries the last service state. The returned text drops it, and
        // both numbers are quoted as strings, for example {"status":"2","progress":"45"}.
        String msg = String.format("{\"status\":\"%d\",\"progress\":\"%d\",\"state\":%d}", status, progress, mState);
        BaseUtil.logDebugMsg("Googleplaydownloader", msg);
        return String.format("{\"status\":\"%d\",\"progress\":\"%d\"}", status, progress);
    }

    /**
     * 处理activity客户端回调结果
     * @param status 状态
     * @return
     */
    private String buildResult(int status) {
        String msg = String.format("{\"status\":\"%d\",\"state\":%d}", status, mState);
        BaseUtil.logDebugMsg("Googleplaydownloader", msg);
        // Returns only the quoted status, for example {"status":"8"}.
        return String.format("{\"status\":\"%d\"}", status);
    }

    /**
     * 处理activity客户端回调结果
     * @param status 状态值
     * @param name obb文件路径
     * @return
     */
    private String buildResult(int status, String name) {
        String msg = String.format("{\"status\":\"%d\",\"obbName\":%s,\"state\":%d}", status, name, mState);
        BaseUtil.logDebugMsg("Googleplaydownloader", msg);
        // name is inserted without quotes because it is already JSON array text from mObbName, for
        // example {"status":"7","obbName":["x"]}.
        return String.format("{\"status\":\"%d\",\"obbName\":%s}", status, name);
    }

    /**
     * 挂载OBB文件，并检查其中的文件是否存在
     */
    @SuppressWarnings("unused")
    private void extractObb(String obbFilePath) {
        final StorageManager storageManager = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
        OnObbStateChangeListener mount_listener = new OnObbStateChangeListener() {
            @Override
            public void onObbStateChange(String path, int state) {
                if (state == OnObbStateChangeListener.MOUNTED) {
                    if (storageManager.isObbMounted(obbFilePath)) {
                        Log.d("Main", "Mounted successful");
                        String newPath = storageManager.getMountedObbPath(obbFilePath);
                        File expPath = new File(newPath + "/file.zip/file.apk");
                        Log.d("Main", "File exist: " + expPath.exists());
                    }
                }
            }
        };

        storageManager.mountObb(obbFilePath, "", mount_listener);
    }

}
