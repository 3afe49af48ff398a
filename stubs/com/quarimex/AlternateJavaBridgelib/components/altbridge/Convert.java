// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

/**
 * Reads the values that TinyDB gives back.
 */
public final class Convert {
    private Convert() {
    }

    public static long Long(Object value) {
        return java.lang.Long.parseLong(value.toString().trim());
    }

    public static int Int(Object value) {
        return Integer.parseInt(value.toString().trim());
    }

    public static boolean Boolean(Object value) {
        return java.lang.Boolean.parseBoolean(value.toString().trim());
    }

    public static String string(long value) {
        return String.valueOf(value);
    }
}
