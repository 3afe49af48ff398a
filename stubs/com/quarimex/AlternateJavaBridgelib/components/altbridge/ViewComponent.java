// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import android.app.Activity;
import android.view.View;

import com.quarimex.AlternateJavaBridgelib.components.Component;

/**
 * A component that wraps the view with the given id on its container's screen.
 */
public abstract class ViewComponent implements Component {
    protected final View view;

    protected ViewComponent(ComponentContainer container, int id) {
        view = ((Activity) container.$context()).findViewById(id);
    }

    public View getView() {
        return view;
    }

    public void Visible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
