/*
 * Records crashes and uploads them later. init installs a handler that writes a text report (tag,
 * version, time, device, thread, stack trace) into a crash directory under the app's files
 * directory when an exception goes uncaught. It then passes the exception on to the previously
 * installed handler. sendCrashReportsToServer posts each stored report as a form to the current
 * API scheme's log address. It deletes only the reports the server accepted with HTTP 200, so
 * failed ones are retried on the next call.
 */
package com.rallefen.framework.log;

import android.content.Context;
import android.os.Build;

import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.api.ApiScheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃记录。init 之后，未捕获的异常写成 files/crash/ 下的一个文件，再交给原来的处理者；
 * sendCrashReportsToServer 把这些文件以表单（app、version、content）POST 到接口方案的日志地址，
 * 发送成功的文件删除。没有日志地址时不发送。
 */
public class ExceptionReportsService {

    private static final String TAG = "ExceptionReportsService";

    private static final String CRASH_DIR = "crash";

    private static final String CHARSET = "UTF-8";

    private static final int TIMEOUT = 10 * 1000;

    private static ExceptionReportsService INSTANCE;

    private String mVersion;

    private String mAppTag;

    /**
     * Lazily created singleton; the crash handler and the upload share its tag and version.
     */
    public static synchronized ExceptionReportsService instance() {
        if (INSTANCE == null) {
            INSTANCE = new ExceptionReportsService();
        }
        return INSTANCE;
    }

    /**
     * 开始记录崩溃
     */
    public void init(String version, String appTag) {
        mVersion = version;
        mAppTag = appTag;
        // A second init only refreshes the tag and version; the instanceof check keeps the handler
        // from being wrapped around itself.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
        }
    }

    /**
     * Inner class, so it reads the service's tag and version at crash time rather than at install
     * time.
     */
    private class CrashHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler mPrevious;

        CrashHandler(Thread.UncaughtExceptionHandler previous) {
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // The report is written first because the previous handler may end the process.
            writeCrashFile(thread, ex);
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, ex);
            }
        }
    }

    private static File getCrashDir(Context context) {
        return new File(context.getFilesDir(), CRASH_DIR);
    }

    /**
     * Catches everything, so a failure while writing the report is only logged and the original
     * exception still reaches the previous handler.
     */
    private void writeCrashFile(Thread thread, Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            pw.println("app: " + mAppTag);
            pw.println("version: " + mVersion);
            pw.println("time: " + time);
            pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
            pw.flush();
            File dir = getCrashDir(PDWApplicationBase.CONTEXT);
            dir.mkdirs();
            File file = new File(dir, mAppTag + "_" + System.currentTimeMillis() + ".log");
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(sw.toString().getBytes(CHARSET));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            EvtLog.e(TAG, e);
        }
    }

    /**
     * 发送已记录的崩溃文件
     *
     * @return 没有日志地址、或有文件没发出去时为 false
     */
    public boolean sendCrashReportsToServer(Context context) {
        PDWApplicationBase app = PDWApplicationBase.getInstance();
        ApiScheme scheme = app == null ? null : app.getApiScheme();
        String logUrl = scheme == null ? null : scheme.getLogUrl();
        if (StringUtil.isNullOrEmpty(logUrl)) {
            return false;
        }
        // listFiles gives null when the directory does not exist yet, which counts as nothing left
        // to send.
        File[] files = getCrashDir(context).listFiles();
        if (files == null) {
            return true;
        }
        boolean allSent = true;
        for (File file : files) {
            // A failed report is kept and the loop goes on, so one bad file does not hold back the
            // others.
            if (send(logUrl, file)) {
                file.delete();
            } else {
                allSent = false;
            }
        }
        return allSent;
    }

    private boolean send(String logUrl, File file) {
        HttpURLConnection conn = null;
        try {
            // The whole report is read into memory. read may return fewer bytes than asked, so the
            // loop continues until the buffer is full or the stream ends.
            byte[] content = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int off = 0;
                int n;
                while (off < content.length && (n = in.read(content, off, content.length - off)) != -1) {
                    off += n;
                }
            } finally {
                in.close();
            }
            // Each value is URL-encoded in UTF-8; String.valueOf turns a null tag or version into
            // the text null instead of throwing.
            String body = "app=" + URLEncoder.encode(String.valueOf(mAppTag), CHARSET)
                    + "&version=" + URLEncoder.encode(String.valueOf(mVersion), CHARSET)
                    + "&content=" + URLEncoder.encode(new String(content, CHARSET), CHARSET);
            byte[] bytes = body.getBytes(CHARSET);
            conn = (HttpURLConnection) new URL(logUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            // Fixed-length mode sends the exact byte count of the encoded body as the content
            // length.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // Blocking network I/O on the calling thread, bounded by the 10-second connect and
            // read timeouts. Only 200 counts as sent; any exception counts as not sent.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
