/*
 * Runs one delayed license check each time it is started. start fills the shared LicenseRequest
 * from ConfigService and posts checkLicense to the handler. checkLicense hands the request to
 * MonitorListener, and licenseCallback records GRANTED or DENIED. A grant emits a
 * LicenseValidatedEvent carrying the analytics data, and a denial reports error 1016 through
 * DeficiencyService. Each step checks isRunning, so once stopped the monitor ignores late results,
 * and stop cancels any request in flight.
 */
package com.bitmovin.player.licensing;

import android.os.Handler;

import com.bitmovin.player.api.event.data.LicenseValidatedEvent;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.model.licensing.AnalyticsLicenseData;
import com.bitmovin.player.model.licensing.LicenseData;
import com.bitmovin.player.util.PlatformInfo;

public class MonitorImpl extends BaseLifecycle implements Monitor {

  private static final k.d.b logger = k.d.c.e(MonitorImpl.class);
  private final EventEmitter eventEmitter;
  private final DeficiencyService errorEmitter;
  private final ConfigService settings;
  private final Handler handler;
  private final LicenseRequest requestData;
  private final MonitorListener licenseClient;
  /**
   * Starts as PENDING and is written only by licenseCallback.
   */
  private LicenseStatus licenseStatus;

  public MonitorImpl(EventEmitter eventEmitter, ConfigService settings, DeficiencyService errorEmitter, MonitorListener licenseClient, Handler handler) {
    this.eventEmitter = eventEmitter;
    this.settings = settings;
    this.errorEmitter = errorEmitter;
    this.requestData = new LicenseRequest();
    this.licenseClient = licenseClient;
    this.handler = handler;
    this.licenseStatus = LicenseStatus.PENDING;
  }

  /**
   * Called by MonitorListener from the task's onPostExecute or onCancelled, or directly inside
   * sendRequest when the key is null.
   */
  private LicenseCallback licenseCallback = new LicenseCallback() {
    @Override
    public void onResult(LicenseResponse response) {
      // If this instance is not running, ignore response
      if (!isRunning()) {
        return;
      }

      if (response.isGranted()) {
        licenseStatus = LicenseStatus.GRANTED;
        AnalyticsLicenseData analytics = new AnalyticsLicenseData(response.getAnalytics());
        LicenseData license = new LicenseData(analytics);
        eventEmitter.emit(new LicenseValidatedEvent(license));
      } else {
        // DENIED is stored even when the error emitter is stopped and no error can be reported.
        licenseStatus = LicenseStatus.DENIED;

        // Check if error emitter is still running as it might have been stopped previously
        if (!errorEmitter.isRunning()) {
          return;
        }

        errorEmitter.emitError(
            1016,
            response.getMessage(),
            new String[0]
        );
      }
    }
  };

  private void checkLicense() {
    // If this instance is not running, do nothing
    if (!isRunning()) {
      return;
    }

    // The same requestData object is sent on every check.
    licenseClient.sendRequest(licenseCallback, requestData);
  }

  @Override
  public void start() {
    // When checks are skipped, super.start is not called and no check is scheduled;
    // getLicenseStatus then reports GRANTED by itself.
    if (PlatformInfo.isLicenseCheckSkipped()) {
      return;
    }

    super.start();

    final double MILLISECONDS_IN_SECOND = 1000.0;

    int licenseDelay = settings.getPlayerConfiguration().getLicensingConfiguration().getDelay();
    int licenseTimeout = (int) (settings.getTimeoutSeconds() * MILLISECONDS_IN_SECOND);
    // The check fires after the shorter of the configured delay and the timeout. For example, a
    // delay of 5000 ms and a timeout of 2.5 s give min(5000, 2500) = 2500 ms.
    int timeout = Math.min(licenseDelay, licenseTimeout);

    requestData.setDomain(settings.getPackageName());
    requestData.setKey(settings.getLicenseKey());
    requestData.setVersion("2.67.0");

    // The request fields are set before posting, so checkLicense sends a fully filled request.
    handler.postDelayed(this::checkLicense, timeout);
  }

  @Override
  public void stop() {
    // The cancelled task later delivers a "denied" reply, which licenseCallback ignores because
    // the monitor has stopped. A checkLicense still queued on the handler does nothing for the
    // same reason.
    licenseClient.cancelRequest();

    super.stop();
  }

  @Override
  public LicenseStatus getLicenseStatus() {
    // Takes precedence over whatever licenseStatus holds.
    if (PlatformInfo.isLicenseCheckSkipped()) {
      return LicenseStatus.GRANTED;
    }

    return licenseStatus;
  }
}
