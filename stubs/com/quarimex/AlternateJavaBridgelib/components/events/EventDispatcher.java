// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.events;

import com.quarimex.AlternateJavaBridgelib.components.Component;
import com.quarimex.AlternateJavaBridgelib.components.HandlesEventDispatching;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Routes each fired event to every delegate registered for its name; each delegate checks
 * whether the component is its own. Delegates are held weakly, so a finished screen or service
 * drops out.
 */
public final class EventDispatcher {
    private static final Map<String, Map<HandlesEventDispatching, String>> delegates =
            new HashMap<String, Map<HandlesEventDispatching, String>>();

    private EventDispatcher() {
    }

    public static synchronized void registerEventForDelegation(HandlesEventDispatching dispatcher,
            String componentName, String eventName) {
        Map<HandlesEventDispatching, String> forEvent = delegates.get(eventName);
        if (forEvent == null) {
            forEvent = new WeakHashMap<HandlesEventDispatching, String>();
            delegates.put(eventName, forEvent);
        }
        forEvent.put(dispatcher, componentName);
    }

    /**
     * @return whether any delegate handled the event
     */
    public static boolean dispatchEvent(Component component, String eventName, Object... params) {
        List<Map.Entry<HandlesEventDispatching, String>> targets;
        synchronized (EventDispatcher.class) {
            Map<HandlesEventDispatching, String> forEvent = delegates.get(eventName);
            if (forEvent == null) {
                return false;
            }
            targets = new ArrayList<Map.Entry<HandlesEventDispatching, String>>(forEvent.entrySet());
        }
        boolean handled = false;
        for (Map.Entry<HandlesEventDispatching, String> target : targets) {
            handled |= target.getKey().dispatchEvent(component, target.getValue(), eventName, params);
        }
        return handled;
    }
}
