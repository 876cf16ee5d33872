/*
 * Process-wide crash hook. init installs the single instance as the default uncaught-exception
 * handler and remembers the previous one. On a crash, the stack trace is logged, written to
 * files/crash/crash-time.log, then handed to the previous handler.
 */
package sjty.com.fengtengaromatherapy.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：记录崩溃信息到日志和 files/crash 目录，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * init must run before any crash because uncaughtException reads mContext, and a repeat call
     * only replaces the context.
     */
    public void init(Context context) {
        mContext = context;
        // 重复 init 时不把自己当作原来的处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        String info = writer.toString();
        Log.e(TAG, "crash in thread " + thread.getName() + "\n" + info);
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            // The name has one-second resolution, so two crashes in the same second write to one
            // file name.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            FileWriter fileWriter = new FileWriter(new File(dir, "crash-" + time + ".log"));
            fileWriter.write(info);
            fileWriter.close();
        } catch (Exception e) {
            Log.e(TAG, "save crash log failed", e);
        }
        // Handing on lets the previously installed handler finish the crash, and with none saved
        // nothing more happens here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
