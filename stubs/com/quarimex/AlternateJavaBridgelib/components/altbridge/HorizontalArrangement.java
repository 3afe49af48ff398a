// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

public class HorizontalArrangement extends ViewComponent {
    public HorizontalArrangement(ComponentContainer container, int id) {
        super(container, id);
    }
}
