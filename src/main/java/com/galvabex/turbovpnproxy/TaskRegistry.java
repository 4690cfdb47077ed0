/*
 * Defines a locatable component that registers and unregisters tasks, exposes a starting constant
 * of zero, and provides a singleton key for looking the component up.
 */
package com.galvabex.turbovpnproxy;

public interface TaskRegistry extends ComponentLocator.Component {

    int TASK_BEGIN = beginValue();

    static int beginValue() {
        return 0;
    }

    <T> Task<T> register(Task<? super T> task);
    void unregister(Task<?> task);

    final class RegistryFactory implements ComponentLocator.ComponentKey<TaskRegistry> {
        public static final RegistryFactory INSTANCE = new RegistryFactory();
    }
}
