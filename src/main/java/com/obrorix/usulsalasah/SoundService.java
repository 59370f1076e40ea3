/*
 * Declares a service with no behavior of its own; onBind returns null, so binding yields no
 * interface.
 */
package com.obrorix.usulsalasah;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SoundService extends Service {
    public SoundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
