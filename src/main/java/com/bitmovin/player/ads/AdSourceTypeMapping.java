/*
 * Holds a table from each AdSourceType ordinal to a small case number, for switching on ad source
 * types.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.config.advertising.AdSourceType;

public final class AdSourceTypeMapping {
   public static final int[] $SwitchMap$com$bitmovin$player$config$advertising$AdSourceType;

   static {
      // Sized to every enum constant; IMA gets 1, UNKNOWN 2 and PROGRESSIVE 3, and any other
      // constant stays 0.
      $SwitchMap$com$bitmovin$player$config$advertising$AdSourceType = new int[AdSourceType.values().length];
      $SwitchMap$com$bitmovin$player$config$advertising$AdSourceType[AdSourceType.IMA.ordinal()] = 1;
      $SwitchMap$com$bitmovin$player$config$advertising$AdSourceType[AdSourceType.UNKNOWN.ordinal()] = 2;
      $SwitchMap$com$bitmovin$player$config$advertising$AdSourceType[AdSourceType.PROGRESSIVE.ordinal()] = 3;
   }
}
