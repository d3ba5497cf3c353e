/*
 * Returns a copy of a DASH manifest whose UTC timing is replaced by the given element; the input
 * manifest is not modified.
 */
package com.bitmovin.player.dash.source;

import i.d.a.b.y1.c1.k.m;

import java.util.ArrayList;

public final class ManifestUtcInjector {

  public static i.d.a.b.y1.c1.k.b injectUtcTiming(i.d.a.b.y1.c1.k.b manifest, m utcTiming) {
    ArrayList<i.d.a.b.y1.c1.k.f_2> periods = new ArrayList<>();
    // Periods are gathered into a new list for the copy, with manifest.d() as the count.
    for (int periodIndex = 0; periodIndex < manifest.d(); periodIndex++) {
      periods.add(manifest.c(periodIndex));
    }
    // Every other field is carried over, except the ninth argument, which is set to null.
    return new i.d.a.b.y1.c1.k.b(
        manifest.a,
        manifest.b,
        manifest.c,
        manifest.d,
        manifest.e,
        manifest.f,
        manifest.g,
        manifest.h,
        null,
        utcTiming,
        manifest.j,
        periods);
  }
}
