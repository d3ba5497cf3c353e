// Stand-in for the Conviva analytics integration's ConvivaConfig: the application name, viewer id, gateway URL and custom data the program hands it.
package analytics.conviva;

import java.util.Map;

public class ConvivaConfig {
    public final String applicationName;
    public final String viewerId;
    public String gatewayUrl;
    public Map<String, String> customData;

    public ConvivaConfig(String applicationName, String viewerId) {
        this.applicationName = applicationName;
        this.viewerId = viewerId;
    }
}
