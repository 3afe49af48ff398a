// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

public class ThreadTimer {
    /**
     * Runs the task once on a new thread.
     */
    public static void runOneTimeThread(Runnable task) {
        new Thread(task).start();
    }
}
