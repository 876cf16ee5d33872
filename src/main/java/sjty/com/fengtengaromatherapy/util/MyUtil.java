/*
 * Short toast helpers: showToast shows the toast on the calling thread, while backgroundToast
 * posts the same toast to the main looper so that any thread can call it.
 */
package sjty.com.fengtengaromatherapy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MyUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在后台线程中调用：把提示交给主线程显示
     */
    public static void backgroundToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
