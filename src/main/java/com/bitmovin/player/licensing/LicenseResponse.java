package com.bitmovin.player.licensing;

public class LicenseResponse {

  @i.d.d.c0.b("status")
  private String status;

  @i.d.d.c0.b("message")
  private String message;

  @i.d.d.c0.b("customData")
  private Object customData;

  @i.d.d.c0.b("analytics")
  private String analytics;

  public boolean isGranted() {
    return "granted".equals(getStatus());
  }

  public String getAnalytics() {
    return analytics;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getStatus() {
    return status;
  }
}
