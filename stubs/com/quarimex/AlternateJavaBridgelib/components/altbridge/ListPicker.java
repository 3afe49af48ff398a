// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

public class ListPicker extends ViewComponent {
    public ListPicker(ComponentContainer container, int id) {
        super(container, id);
    }
}
