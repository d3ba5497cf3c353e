/*
 * A license check is PENDING until a reply is handled, then GRANTED or DENIED.
 */
package com.bitmovin.player.licensing;

public enum LicenseStatus {
  GRANTED,
  DENIED,
  PENDING
}
