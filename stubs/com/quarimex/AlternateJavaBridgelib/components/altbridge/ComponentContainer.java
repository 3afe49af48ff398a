// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import android.content.Context;
import android.os.Handler;

/**
 * A screen or service that holds components.
 */
public interface ComponentContainer {
    Context $context();

    /**
     * @return a handler that runs what is posted to it on the main thread
     */
    Handler getRegistrar();
}
