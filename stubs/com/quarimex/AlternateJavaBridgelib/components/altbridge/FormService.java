// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quarimex.AlternateJavaBridgelib.components.Component;
import com.quarimex.AlternateJavaBridgelib.components.HandlesEventDispatching;
import com.quarimex.AlternateJavaBridgelib.components.events.EventDispatcher;

/**
 * A service: onCreate runs $define(); each start fires "onStartCommand" with the Intent as
 * params[0] and returns what setStickyVal set, or Android's own default.
 */
public abstract class FormService extends Service implements Component, ComponentContainer, HandlesEventDispatching {
    private final Handler registrar = new Handler(Looper.getMainLooper());
    private Integer stickyVal;

    @Override
    public void onCreate() {
        super.onCreate();
        $define();
    }

    protected abstract void $define();

    public void setStickyVal(int stickyVal) {
        this.stickyVal = stickyVal;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int defaultVal = super.onStartCommand(intent, flags, startId);
        EventDispatcher.dispatchEvent(this, "onStartCommand", intent);
        return stickyVal == null ? defaultVal : stickyVal;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Context $context() {
        return this;
    }

    public Handler getRegistrar() {
        return registrar;
    }
}
