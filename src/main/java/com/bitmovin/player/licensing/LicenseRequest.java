package com.bitmovin.player.licensing;

public class LicenseRequest {

  @i.d.d.c0.b("domain")
  private String domain;

  @i.d.d.c0.b("key")
  private String key;

  @i.d.d.c0.b("version")
  private String version;

  @i.d.d.c0.b("customData")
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

  public void setKey(String key) {
    this.key = key;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
