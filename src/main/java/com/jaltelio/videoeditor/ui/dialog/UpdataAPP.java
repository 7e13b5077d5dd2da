/*
 * Downloads an APK from a URL on a background AsyncTask, writes it to app/apk/app.apk under the
 * app's external Downloads files directory, and passes the file to SystemHelper for installation
 * when the copy finishes. updateAPP stores the progress bar and label in outer fields and then
 * starts the task. The task reads those fields and sets apkSize, and onProgressUpdate turns the
 * bytes received into a whole percentage for the label. Any exception during the download produces
 * an error result, and no install happens.
 */
package com.jaltelio.videoeditor.ui.dialog;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fs.freedom.basic.helper.SystemHelper;
import com.jaltelio.videoeditor.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdataAPP {
    public Activity context;
    private DownloadApkAsyncTask mAsyncTask = null;
    private ProgressBar pBar;
    /**
     * Byte count reported by the server and used as the percentage denominator; it is -1 when the
     * length is unknown.
     */
    private int apkSize;
    private String appFileName = "app.apk";
    private TextView textView;
    /**
     * Highest percentage shown so far; the label changes only when a new value is greater than
     * this.
     */
    int nowProgress = 0;

    public UpdataAPP(Activity context) {
        this.context = context;
    }

    /**
     * Each call creates a new task, because an AsyncTask instance can be executed only once.
     */
    public void updateAPP(String downLoadUrl, ProgressBar progressBar, TextView progressBarValue) {
        mAsyncTask = new DownloadApkAsyncTask();
        pBar = progressBar;
        textView = progressBarValue;
        progressBar.setProgress(0);
        //调用mAsyncTask.execute方法执行异步下载
        mAsyncTask.execute(downLoadUrl);

    }

    class DownloadApkAsyncTask extends AsyncTask<String, Integer, Integer> {
        private static final int DOWNLOAD_OK = 0;
        private static final int DOWNLOAD_ERROR = 1;
        private File apkFile = null;//在内存中创建人一个文件句柄，来处理APK文件。
        private File updateDir = null;//在内存中创建一个文件夹句柄，来处理APK文件。

        public DownloadApkAsyncTask() {
        }

        @Override
        protected Integer doInBackground(String... params) {

            try {
                //创建连接
                URL url = new  URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15*1000);
                InputStream inputStream = conn.getInputStream();
                //获取APK包的大小
                int contentLength = conn.getContentLength();
                // An unknown length gives -1 here, so every computed percentage is negative and
                // the label never updates.
                apkSize = contentLength;
                pBar.setMax(contentLength);

                String dirPath = new ContextWrapper(App.sApplication)
                        .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .getPath() + File.separator+"app/apk/";
                updateDir = new File(dirPath);
                if (!updateDir.exists()) { // 判断文件目录是否存在,不存在创建
                    updateDir.mkdirs();
                }
                apkFile = new File(updateDir.getPath(), appFileName);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                //修改权限
                try {
                    // chmod failures are caught and printed here, so they do not stop the
                    // download.
                    Runtime.getRuntime().exec("chmod "+ "705 " + updateDir.getPath());
                    Runtime.getRuntime().exec("chmod "+ "604 " + apkFile.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                byte[] temp = new byte[1024];
                int len = 0;
                int readLen = 0;
                FileOutputStream fileOutputStream = new FileOutputStream(apkFile);

                // Copies in 1024-byte chunks and publishes the running total after each one; for
                // example, three full reads report 1024, 2048 and 3072.
                while ((len = inputStream.read(temp)) != -1){
                    fileOutputStream.write(temp,0,len);
                    readLen += len;
                    publishProgress(readLen);
                }
                inputStream.close();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure ends here, including a connect timeout after 15 seconds.
                return DOWNLOAD_ERROR;
            }
            return DOWNLOAD_OK;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Only a copy that finished without an exception reaches the installer.
            if (integer == DOWNLOAD_OK){
                //下载APK包完成后，安装APK包
                SystemHelper.INSTANCE.installApk(context, apkFile);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Percentage is progress divided by apkSize times 100, truncated; for example, 512000
            // of 2048000 bytes gives 25, so the label shows 25 percent.
            pBar.setProgress(values[0]);
            double d;
            d = pBar.getProgress();
            d /= apkSize;
            d *= 100;
            int newValue = (int) d;
            if (newValue > nowProgress) {
                nowProgress = newValue;
                textView.setText("更新至"+newValue+"%");
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
