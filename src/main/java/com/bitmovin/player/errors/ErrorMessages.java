/*
 * Resolves numeric error and warning codes to localized message templates and fills in their
 * placeholders. A static table maps each code to a string resource id. formatMessage loads that
 * string through the context, then, for each argument index i in turn, replaces every {{i}} with
 * that argument. Because indexes are processed one after another, each step works on the output of
 * the previous one.
 */
package com.bitmovin.player.errors;

import android.content.Context;
import android.util.SparseIntArray;

import com.bitmovin.player.R;

public class ErrorMessages {
    /**
     * SparseIntArray stores int keys without boxing. It is filled once when the class loads and
     * only read afterwards.
     */
    private static final SparseIntArray errorStringIds;

    static {
        errorStringIds = new SparseIntArray();

        // Maps error codes to their message string resources
        errorStringIds.put(1016, R.string.license_error);
        errorStringIds.put(1017, R.string.license_error_invalid_domain);
        errorStringIds.put(1018, R.string.license_error_invalid_server_url);
        errorStringIds.put(1020, R.string.source_error);
        errorStringIds.put(3011, R.string.drm_http_status_error);
        errorStringIds.put(4004, R.string.drm_key_expired);
        errorStringIds.put(3000, R.string.unknown_error);
        errorStringIds.put(4005, R.string.player_setup_error);
        errorStringIds.put(3021, R.string.drm_unsupported_error);
        errorStringIds.put(4000, R.string.drm_session_error);
        errorStringIds.put(4001, R.string.file_access_error);
        errorStringIds.put(3019, R.string.drm_request_error);
        errorStringIds.put(4002, R.string.locked_folder_error);
        errorStringIds.put(4003, R.string.dead_lock_error);
        errorStringIds.put(4007, R.string.no_options_available_error);
        errorStringIds.put(2200, R.string.offline_error);
        errorStringIds.put(2201, R.string.offline_insufficient_storage);
        errorStringIds.put(2202, R.string.offline_download_failed);
        errorStringIds.put(5002, R.string.unsupported_codec_or_format);
        errorStringIds.put(4006, R.string.could_not_load_track);
        errorStringIds.put(4008, R.string.drm_security_level_setup_warning);
    }

    /**
     * Formats a string which includes tokens in the form of {{n}}, where n is the number of the
     * token assigned in the function call. If a token does not have a value assigned (e.g.
     * {{1}} for a function having a single argument), then it will not be replaced.
     * @param context Android context.
     * @param errorCode Error code mapped to a message string.
     * @param tokens Tokens to be assigned to {{n}} identifiers.
     * @return Formatted message.
     */
    public static String formatMessage(Context context, int errorCode, String... tokens) {
        // With no tokens the loop is skipped and the template is returned unchanged.
        String message = context.getString(errorStringIds.get(errorCode));
        for (int i = 0; i < tokens.length; i++) {
            // Replace every {{i}} with tokens[i]; a null token leaves the message unchanged
            String token = "{{" + i + "}}";
            String replacement = tokens[i];
            // A null or empty message, or a null argument, skips this index. The placeholder
            // string is never empty, so that part of the check never triggers.
            if (message == null || message.length() == 0 || token.length() == 0 || replacement == null) {
                continue;
            }
            int start = 0;
            // If this placeholder does not occur, no copy is made for this index.
            int end = message.indexOf(token, start);
            if (end == -1) {
                continue;
            }
            int replLength = token.length();
            // Capacity estimate: the per-replacement growth, clamped at zero and multiplied by 16,
            // is added to the message length. Example: a message of length 20, token "{{0}}" (5
            // chars) and replacement "timeout" (7 chars) give 20 + 2*16 = 52.
            int increase = replacement.length() - replLength;
            increase = increase < 0 ? 0 : increase;
            increase *= 16;
            StringBuilder buf = new StringBuilder(message.length() + increase);
            // Starts below zero, so the decrement below does not reach zero for any realistic
            // message and every occurrence is replaced.
            int max = -1;
            while (end != -1) {
                // Copies the text before the match plus the replacement, then resumes searching
                // just after the placeholder. Text inserted by the replacement is therefore not
                // rescanned for this index.
                buf.append(message.substring(start, end)).append(replacement);
                start = end + replLength;
                if (--max == 0) {
                    break;
                }
                end = message.indexOf(token, start);
            }
            // Appends the tail after the last match. Example: "{{0}} and {{1}}" with ("first",
            // "second") becomes "first and {{1}}" after index 0 and "first and second" after index
            // 1.
            buf.append(message.substring(start));
            message = buf.toString();
        }
        return message;
    }
}
