/*
 * A zero-argument Kotlin function that returns its stored value cast to ParameterDescriptor.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ParameterDescriptor;
import kotlin.jvm.internal.Lambda;

public final class ValueSupplier extends Lambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object value;

    public ValueSupplier(int kind, Object value) {
        // Arity 0 matches Function0.
        super(0);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        // Kinds 0 and 1 return the same cast value; any other kind throws NullPointerException,
        // because Java throws that for `throw null`.
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            return (ParameterDescriptor) this.value;
        }
        return (ParameterDescriptor) this.value;
    }
}
