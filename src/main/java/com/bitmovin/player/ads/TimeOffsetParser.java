/*
 * Turns an ad position string into seconds from the content start: "pre" or "post" in any letter
 * case, a percentage of the content duration, or a colon-separated clock time. Anything else,
 * including null, is logged and yields 0.
 */
package com.bitmovin.player.ads;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeOffsetParser {
  /**
   * Seconds per field counted from the right: seconds, minutes, hours, days.
   */
  private static final int[] unitSeconds = new int[]{1, 60, 3600, 86400};
  private static final Logger log = LoggerFactory.getLogger(TimeOffsetParser.class);

  private TimeOffsetParser() { }

  public static double parseOffset(String offset, double contentDuration) {
    if (offset == null) {
      log.warn("the text was null and was converted to 0");
      return 0.0D;
    }
    Pattern pattern = Pattern.compile("pre|post|[0-9]+%|([0-9]+:)?([0-9]+:)?[0-9]+(\\.[0-9]+)?", Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(offset);

    if (!matcher.matches()) {
      log.warn("the format of the text is not supported for convertion to a time. return 0");
      return 0;
    }
    if (offset.equalsIgnoreCase("post")) {
      return contentDuration;
    }
    if (offset.equalsIgnoreCase("pre")) {
      return 0.0D;
    }

    if (offset.endsWith("%")) {
      // For example "25%" with a content duration of 200 gives 50.
      double v = Double.parseDouble(offset.substring(0, offset.length() - 1)) / 100;
      return contentDuration * v;
    }

    // Fields are read from the right, so "1:30" gives 30*1 + 1*60 = 90 and "1:02:03.5" gives
    // 3723.5; the pattern allows at most three fields.
    String[] pieces = offset.split(":");
    double result = 0.0D;
    int i = 0;
    for(; i < pieces.length; ++i) {
      int unitSecond = unitSeconds[i];
      String current = pieces[pieces.length - 1 - i];
      double addToResult = (double)unitSecond * Double.parseDouble(current);
      result += addToResult;
    }

    return result;
  }
}
