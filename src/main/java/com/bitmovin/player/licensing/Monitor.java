/*
 * Lifecycle component that reports the current result of the license check.
 */
package com.bitmovin.player.licensing;

import com.bitmovin.player.lifecycle.Lifecycle;

public interface Monitor extends Lifecycle {

  LicenseStatus getLicenseStatus();
}
