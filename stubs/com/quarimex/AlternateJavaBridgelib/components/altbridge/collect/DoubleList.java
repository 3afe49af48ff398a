// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge.collect;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of pairs.
 */
public class DoubleList {
    private final List<Object[]> pairs = new ArrayList<Object[]>();

    public int size() {
        return pairs.size();
    }

    /**
     * @return the pair {first, second} at the index
     */
    public Object[] get(int index) {
        return pairs.get(index);
    }

    public void add(Object first, Object second) {
        pairs.add(new Object[] {first, second});
    }

    public void clearDoubleList() {
        pairs.clear();
    }
}
