/*
 * Bundles the device id, system and storage bridges into one object and hands all three a shared
 * Context.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.content.Context;

public class BaseDevicePackage {
    public final Id id;
    public final System system;
    public final Storage storage;

    public BaseDevicePackage() {
        id = new BaseId();
        system = new BaseSystem();
        storage = new SharedPreferenceStorage();
    }

    public Id getId() {
        return id;
    }

    public Storage getStorage() {
        return storage;
    }

    public System getSystem() {
        return system;
    }

    /**
     * Must run before the bridges are used, since each reads its context or preferences only after
     * this. The casts rely on the fields holding the classes the constructor builds.
     */
    public void setContext(Context context) {
        ((BaseId)id).setContext(context);
        ((BaseSystem)system).setContext(context);
        ((SharedPreferenceStorage)storage).setContext(context);
    }
}
