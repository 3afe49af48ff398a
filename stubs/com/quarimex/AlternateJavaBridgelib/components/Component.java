// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components;

/**
 * What every control, screen and service is. Components are told apart by identity.
 */
public interface Component {
}
