// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import com.quarimex.AlternateJavaBridgelib.components.Component;

/**
 * A client of a Fusion Tables query service; subclasses sign in and send the queries.
 */
public abstract class FTClient implements Component {
    protected final ComponentContainer container;

    protected FTClient(ComponentContainer container, String token) {
        this.container = container;
    }

    public abstract void Login();

    public abstract boolean LoggedIn();

    public abstract String query(String query);

    public abstract void Query(String query);
}
