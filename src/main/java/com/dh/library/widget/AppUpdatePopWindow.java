/*
 * Shows a full-screen prompt for a newer app version, downloads the APK in the background and
 * hands installation back to the caller. The constructor inflates the layout, wires the clicks and
 * shows the popup at once. setUpdateInfo must then be called so the click handler has an AppData
 * to read. The install button's text doubles as state: the update label starts a DownLoadTask, and
 * the update-now label, set after a good download, forwards the tap to the listener. The task
 * reports chunk sizes to the UI thread, which turns them into a percentage, and dismissing cancels
 * a running download.
 */
package com.dh.library.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.R;
import com.dh.library.base.BaseActivity;
import com.dh.library.entity.AppData;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NewVersionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.util.VersionUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds a second CustomPopWindow in the constructor that holds the visible content; this object's
 * own popup is only ever dismissed.
 */
public class AppUpdatePopWindow extends CustomPopWindow {

    private LinearLayout llVersionUpdatingCode;
    private TextView tvVersionUpdatingCode;
    private TextView tvVersionUpdatingCurrentCode;
    private TextView tvVersionUpdatingRemark;
    private TextView tvVersionUpdatingInstall;
    private FlikerProgressBar flikerbarAppDown;
    private ImageView imgUpdatingBack;
    private ImageView imgUpdatingClose;

    /**
     * Optional; every callback site checks it for null first.
     */
    private OnAppUpdateClickListener onAppUpdateClickListener;
    /**
     * Kept so dismiss can cancel a running download.
     */
    private AsyncTask<String, Integer, String> appDownloadTask;
    private AppData appData;
    private CustomPopWindow popWindow;
    private Context context;
    /**
     * Message kinds sent as values[0] of publishProgress; only UPDATE is published, and
     * PROGRESS_MAX is handled as a no-op.
     */
    private static final int PROGRESS_MAX = 1;
    /**
     * Bytes written so far, summed on the UI thread from each UPDATE message and reset in
     * onPreExecute so a retried download starts from zero. It is a long, so downLength * 100 stays
     * exact for files larger than about 21 MB.
     */
    private long downLength = 0;
    private static final int UPDATE = 2;

    /**
     * The context must be an Activity (a BaseActivity or any other), because its decor view is the
     * anchor; any other Context fails the cast.
     */
    public AppUpdatePopWindow(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_version_updating, null);
        handleLogic(contentView);
        View parentView;
        if (context instanceof BaseActivity) {
            parentView = ((BaseActivity) context).getWindow().getDecorView();
        } else {
            parentView = ((Activity) context).getWindow().getDecorView();
        }
        // Shown centered and filling the parent straight away, so callers only need to supply data
        // afterwards.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(parentView, Gravity.CENTER, 0, 0);

        // Touches outside the popup don't close it.
        popWindow.setOutsideTouchable(false);
    }

    public void setOnAppUpdateClickListener(OnAppUpdateClickListener onAppUpdateClickListener) {
        this.onAppUpdateClickListener = onAppUpdateClickListener;
    }

    /**
     * Looks up the child views and routes the install, close and back views through one listener,
     * though no branch handles the back image's id.
     */
    private void handleLogic(final View contentView) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvVersionUpdatingInstall) {
                    String installBtnText = tvVersionUpdatingInstall.getText().toString();
                    // First state: the button still shows the update label, so a download is
                    // started.
                    if (installBtnText.equalsIgnoreCase(contentView.getContext().getString(R.string.app_update_version_update))) {
                        //点击安装按钮，更新app  tvVersionUpdatingInstall
                        appData.isAPKFinished=false;
                        // Takes the first of the four URLs that is not blank after trimming; for
                        // example, a blank url1 and a set url2 give url2.
                        String url = appData.file_url1;
                        if (StringUtil.getValue(url).trim().isEmpty()) {
                            url = appData.file_url2;
                        }

                        if (StringUtil.getValue(url).trim().isEmpty()) {
                            url = appData.file_url3;
                        }

                        if (StringUtil.getValue(url).trim().isEmpty()) {
                            url = appData.file_url4;
                        }

                        // If all four are blank, a toast is shown and nothing is downloaded.
                        if (StringUtil.getValue(url).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(),"下载地址获取异常");
                            return;
                        }


                        // The app's external cache dir is preferred; it is created if missing, and
                        // a failed mkdirs aborts with a toast.
                        File cacheDir = context.getExternalCacheDir();
                        if (cacheDir != null) {
                            if (!cacheDir.exists()) {
                                if (!cacheDir.mkdirs()) {
                                    if (url != null && !url.trim().isEmpty()) {
                                        CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(),"下载存储地址获取异常");
                                        return;
                                    }
                                }
                            }
                        }

                        if (cacheDir != null) {
                            SPUtil.setSPData("AppCacheDir", cacheDir.getAbsolutePath());
                            // Saves to cacheDir/Apk/VERSION.apk, so version "v2.1" gives
                            // "V2.1.apk"; the chosen base dir is stored under "AppCacheDir" first,
                            // and the Apk folder is made in doInBackground.
                            String savePath = new File(cacheDir.getAbsolutePath() + File.separator + "Apk", appData.version.toUpperCase() + ".apk").getAbsolutePath();
                            appDownloadTask = new DownLoadTask().execute(url, savePath);
                        } else {
                            // Without an external cache dir, the external storage root is used
                            // instead; if that is also null, nothing happens.
                            File externalStorage = Environment.getExternalStorageDirectory();
                            if (externalStorage != null) {
                                SPUtil.setSPData("AppCacheDir", externalStorage.getAbsolutePath());
                                String savePath = new File(externalStorage.getAbsolutePath() + File.separator + "Apk", appData.version.toUpperCase() + ".apk").getAbsolutePath();
                                appDownloadTask = new DownLoadTask().execute(url, savePath);
                            }
                        }
                    } else {
                        // Second state, set by onPostExecute after a good download, so the caller
                        // installs the stored file.
                        if (installBtnText.equalsIgnoreCase(contentView.getResources().getString(R.string.app_update_version_update_now))) {
                            if (onAppUpdateClickListener != null) {
                                onAppUpdateClickListener.onUpdateInstall();
                            }
                        }
                    }
                } else if (id == R.id.imgUpdatingClose) {
                    dismiss();
                    if (onAppUpdateClickListener != null) {
                        onAppUpdateClickListener.onUpdateCancel();
                    }
                }
            }
        };

        llVersionUpdatingCode = (LinearLayout) contentView.findViewById(R.id.llVersionUpdatingCode);
        tvVersionUpdatingCode = (TextView) contentView.findViewById(R.id.tvVersionUpdatingCode);
        tvVersionUpdatingCurrentCode = (TextView) contentView.findViewById(R.id.tvVersionUpdatingCurrentCode);
        tvVersionUpdatingRemark = (TextView) contentView.findViewById(R.id.tvVersionUpdatingRemark);
        tvVersionUpdatingInstall = (TextView) contentView.findViewById(R.id.tvVersionUpdatingInstall);
        flikerbarAppDown = (FlikerProgressBar) contentView.findViewById(R.id.flikerbarAppDown);
        imgUpdatingBack = (ImageView) contentView.findViewById(R.id.imgUpdatingBack);
        imgUpdatingClose = (ImageView) contentView.findViewById(R.id.imgUpdatingClose);

        tvVersionUpdatingInstall.setOnClickListener(listener);
        imgUpdatingBack.setOnClickListener(listener);
        imgUpdatingClose.setOnClickListener(listener);
    }

    /**
     * c must be an AppCompatActivity, and dismiss must not have run, since dismiss sets popWindow
     * to null.
     */
    public void show(Context c) {
        popWindow.showAtLocation(((AppCompatActivity) c).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 取消下载任务
        if (appDownloadTask != null) {
            // cancel(true) interrupts the worker thread; doInBackground also checks isCancelled
            // between reads.
            if (appDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                appDownloadTask.cancel(true);
            }
        }

        // Setting it to null makes a second dismiss skip this block.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Must be called before the install button is tapped, because both the click handler and the
     * finished task read appData.
     */
    public void setUpdateInfo(AppData appDO) {
        this.appData = appDO;
        llVersionUpdatingCode.setVisibility(View.VISIBLE);
        tvVersionUpdatingCurrentCode.setText(NewVersionUtil.getCurrentVersion(tvVersionUpdatingCurrentCode.getContext()));
        tvVersionUpdatingCode.setText(appDO.version.toUpperCase());
        tvVersionUpdatingRemark.setText(appDO.remark.replace("\\n", "\n"));//服务器返回的\n 是 两个字符 将它转为一个字符
        // The close button shows only when forced is set and is anything other than "1"; null or
        // "1" hides it, so the user can't skip the update.
        if (appDO.forced != null && !appDO.forced.equalsIgnoreCase("1")) {
            imgUpdatingClose.setVisibility(View.VISIBLE);
        } else {
            imgUpdatingClose.setVisibility(View.GONE);
        }
    }

    /**
     * onAppDownloading(true) fires in onPreExecute, and onAppDownloading(false) fires after
     * onPostExecute handles the result.
     */
    public interface OnAppUpdateClickListener {
        void onUpdateCancel();
        void onUpdateInstall();
        void onAppDownloading(boolean isDownloading);
    }

    /**
     * Total size from the HTTP Content-Length, or -1 when the server sends none; it is written on
     * the worker thread and read in onProgressUpdate.
     */
    int contentLen;

    /**
     * Close failures are ignored so that cleanup in finally can't replace the real result or
     * exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * App文件下载
     */
    class DownLoadTask extends AsyncTask<String, Integer, String> {
        /*
         * 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Hides the button during the download so a second task can't be started.
            if (tvVersionUpdatingInstall != null) {
                tvVersionUpdatingInstall.setVisibility(View.GONE);
            }

            if (flikerbarAppDown != null) {
                downLength = 0;
                flikerbarAppDown.setVisibility(View.VISIBLE);
                flikerbarAppDown.reset();
                flikerbarAppDown.setProgress(0);
            }

            if (onAppUpdateClickListener != null) {
                onAppUpdateClickListener.onAppDownloading(true);
            }
        }

        /*
         * 运行在子线程中,在onPreExecute()完成后继续执行 接受输入参数,返回计算结果
         */

        @Override
        protected String doInBackground(String... params) {
            // Returns the save path on success, or "error:" plus the exception message on failure;
            // onPostExecute tells the two apart by that prefix.
            HttpURLConnection conn = null;
            InputStream is = null;
            BufferedOutputStream bos = null;
            try {
                URL url = new URL(params[0].trim());
                String path = params[1];
                conn = (HttpURLConnection) url.openConnection();
                contentLen = conn.getContentLength();
                File file = new File(path);
                // Creates the Apk folder on first use; an existing file is overwritten by
                // FileOutputStream.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                is = new BufferedInputStream(conn.getInputStream());
                byte[] buf = new byte[1024]; // 每次读取文件的缓存
                int len = -1;
                bos = new BufferedOutputStream(new FileOutputStream(file));
                while ((len = is.read(buf)) != -1) {
                    // Stops copying once dismiss cancels the task; AsyncTask then calls
                    // onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        break;
                    }

                    bos.write(buf, 0, len);
                    bos.flush();

                    // Sends the size of this chunk, not a running total; the UI thread does the
                    // summing.
                    publishProgress(UPDATE, len);
                }
                bos.close();
                is.close();

            } catch (Exception e) {
                ExceptionUtil.pST(e);
                return "error:" + e.getMessage();
            } finally {
                closeQuietly(bos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return params[1];
        }

        // 他是在UI线程当中
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Drops chunks that were still queued when the task was cancelled.
            if (this.isCancelled()) {
                return;
            }

            super.onProgressUpdate(values);
            switch (values[0]) {
                case UPDATE: {
                    downLength += values[1];
                    if (contentLen > 0) {
                        // Example: a contentLen of 2,048,000 and a downLength of 1,024,000 give
                        // 50. When contentLen is -1 or 0, the bar stays where it was.
                        int progress = (int) (downLength * 100 / contentLen);
                        flikerbarAppDown.setProgress(progress);
                    }
                    break;
                }
                case PROGRESS_MAX: {
                    break;
                }
            }

        }

        // 运行在UI线程当中
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On error the button goes back to the update label so the next tap retries, and the
            // text after the prefix is shown as a toast.
            if (result.startsWith("error:")) {
                if (tvVersionUpdatingInstall != null) {
                    tvVersionUpdatingInstall.setVisibility(View.VISIBLE);
                    tvVersionUpdatingInstall.setText(context.getResources().getString(R.string.app_update_version_update));
                    CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(), "下载异常:" + StringUtil.getValue(result).replace("error:", ""));
                }
            } else {
                if (tvVersionUpdatingInstall != null) {
                    tvVersionUpdatingInstall.setVisibility(View.VISIBLE);
                    tvVersionUpdatingInstall.setText(context.getResources().getString(R.string.app_update_version_update_now));
                }

                File file = new File(result);
                // The file and its expected version and MD5 are recorded only if it exists; the
                // button shows update-now either way.
                if (file.exists()) {
                    SPUtil.setNativeAPK(file);
                    // 安装前 VersionUtil 按此版本号和 MD5 校验下载的文件
                    VersionUtil.newApk.version = appData.version;
                    VersionUtil.newApk.md5 = appData.md5;
                }
            }

            // Runs on both paths, hiding the bar and telling the listener the download has ended.
            if (flikerbarAppDown != null) {
                flikerbarAppDown.setVisibility(View.INVISIBLE);
            }
            if (onAppUpdateClickListener != null) {
                onAppUpdateClickListener.onAppDownloading(false);
            }
        }
    }
}
