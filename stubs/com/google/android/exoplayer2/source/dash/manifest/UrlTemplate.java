// Stand-in for ExoPlayer 2.x dash.manifest.UrlTemplate: a segment URL template with $RepresentationID$, $Number$, $Bandwidth$ and $Time$.
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.Locale;

public final class UrlTemplate {
    private final String template;

    private UrlTemplate(String template) {
        this.template = template;
    }

    public static UrlTemplate compile(String template) {
        return new UrlTemplate(template);
    }

    /** Fills in the identifiers; a format tag such as $Number%05d$ is applied to the number. */
    public String buildUri(String representationId, long segmentNumber, int bandwidth, long time) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        while (index < template.length()) {
            int start = template.indexOf('$', index);
            int end = start == -1 ? -1 : template.indexOf('$', start + 1);
            if (end == -1) {
                builder.append(template.substring(index));
                break;
            }
            builder.append(template, index, start);
            String identifier = template.substring(start + 1, end);
            if (identifier.isEmpty()) {
                builder.append('$');
            } else {
                int formatIndex = identifier.indexOf('%');
                String name = formatIndex == -1 ? identifier : identifier.substring(0, formatIndex);
                String format = formatIndex == -1 ? "%d" : identifier.substring(formatIndex);
                switch (name) {
                    case "RepresentationID":
                        builder.append(representationId);
                        break;
                    case "Number":
                        builder.append(String.format(Locale.US, format, segmentNumber));
                        break;
                    case "Bandwidth":
                        builder.append(String.format(Locale.US, format, bandwidth));
                        break;
                    case "Time":
                        builder.append(String.format(Locale.US, format, time));
                        break;
                    default:
                        builder.append(template, start, end + 1);
                }
            }
            index = end + 1;
        }
        return builder.toString();
    }
}
