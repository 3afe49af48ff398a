// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quarimex.AlternateJavaBridgelib.components.Component;
import com.quarimex.AlternateJavaBridgelib.components.HandlesEventDispatching;
import com.quarimex.AlternateJavaBridgelib.components.events.EventDispatcher;

/**
 * A screen: onCreate runs $define() and then fires "Initialize" for the screen itself.
 */
public class Form extends Activity implements Component, ComponentContainer, HandlesEventDispatching {
    private final Handler registrar = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        $define();
        EventDispatcher.dispatchEvent(this, "Initialize");
    }

    /**
     * Builds the screen's components and registers its events; a screen with components overrides it.
     */
    protected void $define() {
    }

    /**
     * A screen that registers no events handles none.
     */
    public boolean dispatchEvent(Component component, String componentName, String eventName, Object[] params) {
        return false;
    }

    public Context $context() {
        return this;
    }

    public Handler getRegistrar() {
        return registrar;
    }
}
