/*
 * Turns EventForwardingData into an org.json JSONObject by serializing it to a string with the
 * shared JsonConverter and parsing that string again.
 */
package com.bitmovin.player;

import com.bitmovin.player.cast.data.EventForwardingData;
import com.bitmovin.player.json.JsonConverter;

import org.json.JSONObject;

public final class EventForwardingJsonKt {
  public static final JSONObject toJson(EventForwardingData data) {
    return convertToJson(data);
  }

  private static final JSONObject convertToJson(EventForwardingData data) {
    try {
      return new JSONObject(JsonConverter.getInstance().toJson(data));
    } catch (Throwable thrown) {
      // Any failure, including a checked JSONException, is rethrown unchanged; the return type
      // only lets this line be written as a throw.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
