// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import android.widget.TextView;

public class Label extends ViewComponent {
    public Label(ComponentContainer container, int id) {
        super(container, id);
    }

    public void Text(String text) {
        ((TextView) view).setText(text);
    }
}
