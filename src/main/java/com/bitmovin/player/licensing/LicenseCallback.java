/*
 * Receives the outcome of one license check as a LicenseResponse.
 */
package com.bitmovin.player.licensing;

public interface LicenseCallback {

  void onResult(LicenseResponse response);
}
