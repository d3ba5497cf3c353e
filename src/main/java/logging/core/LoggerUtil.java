/*
 * Writes diagnostics straight to standard error.
 */
package logging.core;

public final class LoggerUtil {

    public static boolean initialized = false;

    public static ClassContextSecurityManager SECURITY_MANAGER;

    public final static void printMessage(String message){
        // Every line carries the same fixed prefix.
        final String s = "SLF4J: " + message;
        System.err.println(s);
    }

    public final static void reportException(String message, Throwable throwable){
        System.err.println(message);
        System.err.println("Reported exception:");
        // printStackTrace also writes to standard error, after the two lines above.
        throwable.printStackTrace();
    }


    /**
     * Widens the protected getClassContext to public, exposing the classes on the current call
     * stack.
     */
    public static final class ClassContextSecurityManager extends SecurityManager {
        @Override
        public Class<?>[] getClassContext() {
            return super.getClassContext();
        }
    }
}
