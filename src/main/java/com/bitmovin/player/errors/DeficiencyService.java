/*
 * Contract for reporting problems to listeners. Callers either pass a code plus formatting
 * arguments and let the implementation build both message and event, or hand a prebuilt ErrorEvent
 * or WarningEvent straight to dispatch. Only errors carry an extra data object. getMessage exposes
 * the formatting step alone, so a message can be produced without emitting anything. Extending
 * Lifecycle lets implementations tie dispatching to their running state.
 */
package com.bitmovin.player.errors;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface DeficiencyService extends Lifecycle {
    /**
     * Dispatches an error event.
     *
     * @param code Error code of the occurred error.
     * @param data Event data of the occurred error.
     * @param optionalFormatArguments Optional formats arguments.
     */
    void emitError(int code, Object data, String... optionalFormatArguments);

    /**
     * Dispatches a warning event.
     *
     * @param code Error code of the occurred warning.
     * @param optionalFormatArguments Optional formats arguments.
     */
    void emitWarning(int code, String... optionalFormatArguments);

    /**
     * Dispatches an error event.
     *
     * @param errorEvent Error event.
     */
    void dispatchError(ErrorEvent errorEvent);

    /**
     * Dispatches a warning event.
     *
     * @param warningEvent Warning event.
     */
    void dispatchWarning(WarningEvent warningEvent);

    /**
     * Formats a message according to the error code. Generated messages can contain tokens such as
     * {{1}}. These tokens are replaced with the equivalent parameter value by the order of the token
     * e.g getMessage(code, "first", "second") => "{{0}} and {{1}}" becomes "first and second"
     * @param code Error code of the occurred error or warning.
     * @param optionalFormatArguments Optional formats arguments.
     * @return Formatted message.
     */
    String getMessage(int code, String... optionalFormatArguments);
}
