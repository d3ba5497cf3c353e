/*
 * Holds the license server's decoded JSON reply, or a reply MonitorListener builds itself, and
 * reduces its status string to a grant decision.
 */
package com.bitmovin.player.licensing;

public class LicenseResponse {

  @com.google.gson.annotations.SerializedName("status")
  private String status;

  @com.google.gson.annotations.SerializedName("message")
  private String message;

  @com.google.gson.annotations.SerializedName("customData")
  private Object customData;

  @com.google.gson.annotations.SerializedName("analytics")
  private String analytics;

  /**
   * Only the exact lowercase string "granted" counts; null, "denied" or any other value means not
   * granted.
   */
  public boolean isGranted() {
    return "granted".equals(getStatus());
  }

  /**
   * On a grant, MonitorImpl wraps this value in AnalyticsLicenseData for the
   * LicenseValidatedEvent.
   */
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
