/*
 * Koin qualifier whose value is a fixed string; the private constructor limits subclasses to
 * nested ones such as RemoteQualifier.
 */
package com.bitmovin.player.di;

public abstract class StringQualifier implements org.koin.core.qualifier.Qualifier {
    private final String value;

    private StringQualifier(String value2) {
        this.value = value2;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    public static final class RemoteQualifier extends StringQualifier {
        /**
         * A singleton, so every use shares the same "Remote" qualifier object.
         */
        public static final RemoteQualifier INSTANCE = new RemoteQualifier();

        private RemoteQualifier() {
            super("Remote");
        }
    }
}
