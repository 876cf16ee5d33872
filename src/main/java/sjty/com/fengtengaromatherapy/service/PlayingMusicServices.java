/*
 * Declares an Android service with no behaviour; binding to it yields a null binder.
 */
package sjty.com.fengtengaromatherapy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PlayingMusicServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
