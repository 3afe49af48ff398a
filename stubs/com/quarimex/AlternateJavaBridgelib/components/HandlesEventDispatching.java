// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components;

/**
 * A delegate that receives the events it registered for with EventDispatcher.
 */
public interface HandlesEventDispatching {
    /**
     * @return whether the event was handled
     */
    boolean dispatchEvent(Component component, String componentName, String eventName, Object[] params);
}
