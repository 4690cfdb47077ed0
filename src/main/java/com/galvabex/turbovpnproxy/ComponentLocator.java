/*
 * Two empty marker interfaces; a ComponentKey is typed by a Component subtype.
 */
package com.galvabex.turbovpnproxy;

public class ComponentLocator {
    public interface Component {
    }

    public interface ComponentKey<T extends Component> {
    }
}
