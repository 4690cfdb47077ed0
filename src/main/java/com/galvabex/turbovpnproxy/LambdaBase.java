/*
 * Base for function-like objects that keep their arity and render as the short name of the first
 * interface their class declares.
 */
package com.galvabex.turbovpnproxy;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public abstract class LambdaBase implements Serializable {

    private final int arity;

    @Override
    public String toString() {
        Objects.requireNonNull(Reflection.INSTANCE);
        // Only interfaces declared directly on the runtime class are returned, so a subclass
        // declaring none makes index 0 throw.
        Type[] genericInterfaces = this.getClass().getGenericInterfaces();

        // Get a String representation of the first generic interface
        String typeName = genericInterfaces[0].toString();

        // Remove the prefix "kotlin.jvm.functions."
        if (typeName.startsWith("kotlin.jvm.functions.")) {
            // For example, kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> becomes
            // Function1<java.lang.String, kotlin.Unit>.
            typeName = typeName.substring("kotlin.jvm.functions.".length());
        }
        Intrinsics.checkNotNullExpressionValue(typeName, "Reflection.renderLambdaToString(this)");

        return typeName;
    }

    public LambdaBase(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return this.arity;
    }
}
