/*
 * Turns error and warning codes into events. emitError and emitWarning format a message from the
 * code and optional arguments through ErrorMessages, wrap it in an event and pass it to the
 * dispatch methods. The dispatch methods forward to the event emitter only while isRunning() is
 * true. Events raised at other times are dropped, although the message is still formatted first.
 */
package com.bitmovin.player.errors;

import android.content.Context;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventEmitter;

@SuppressWarnings("WeakerAccess")
public class ReporterImpl extends BaseLifecycle implements DeficiencyService {
    private Context context;
    private EventEmitter eventEmitter;

    public ReporterImpl(Context context, EventEmitter eventEmitter) {
        this.context = context;
        this.eventEmitter = eventEmitter;
    }

    @Override
    public void emitError(int code, Object data, String... optionalFormatArguments) {
        this.dispatchError(new ErrorEvent(code, this.getMessage(code, optionalFormatArguments), data));
    }

    @Override
    public void emitWarning(int code, String... optionalFormatArguments) {
        this.dispatchWarning(new WarningEvent(code, this.getMessage(code, optionalFormatArguments)));
    }

    @Override
    public void dispatchError(ErrorEvent errorEvent) {
        // When isRunning() is false, the event is discarded, not queued.
        if (!isRunning()) {
            return;
        }
        eventEmitter.emit(errorEvent);
    }

    @Override
    public void dispatchWarning(WarningEvent warningEvent) {
        if (!isRunning()) {
            return;
        }
        eventEmitter.emit(warningEvent);
    }

    @Override
    public String getMessage(int code, String... optionalFormatArguments) {
        // Arguments are zero-based, so the first argument replaces {{0}}.
        return ErrorMessages.formatMessage(context, code, optionalFormatArguments);
    }
}
