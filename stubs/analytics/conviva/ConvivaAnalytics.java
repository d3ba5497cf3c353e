// Stand-in for the Conviva analytics integration's ConvivaAnalytics: keeps the player, customer key, context and config it is made with; reports nothing.
package analytics.conviva;

import android.content.Context;

import com.bitmovin.player.api.PlayerAPI;

public class ConvivaAnalytics {
    public final PlayerAPI player;
    public final String customerKey;
    public final Context context;
    public final ConvivaConfig config;

    public ConvivaAnalytics(PlayerAPI player, String customerKey, Context context, ConvivaConfig config) {
        this.player = player;
        this.customerKey = customerKey;
        this.context = context;
        this.config = config;
    }
}
