// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

public class Button extends ViewComponent {
    public Button(ComponentContainer container, int id) {
        super(container, id);
    }
}
