package tv.accedo.xdk.ext.device.android.shared;

/**
 * Placeholder resource class.
 */
public final class R {
    // Not meant to be instantiated.
    private R() {}
}
