/*
 * Holds the fields of a license check. Gson writes them under the annotated names into the JSON
 * body that MonitorListener posts to the license server.
 */
package com.bitmovin.player.licensing;

public class LicenseRequest {

  @com.google.gson.annotations.SerializedName("domain")
  private String domain;

  @com.google.gson.annotations.SerializedName("key")
  private String key;

  @com.google.gson.annotations.SerializedName("version")
  private String version;

  @com.google.gson.annotations.SerializedName("customData")
  private String customData;

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public String getKey() {
    return key;
  }

  /**
   * A null key makes MonitorListener.sendRequest answer "denied" at once, without contacting the
   * server.
   */
  public void setKey(String key) {
    this.key = key;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
