package com.bitmovin.player;

public enum DrmType {
  @i.d.d.c0.b("widevine")
  Widevine,
  @i.d.d.c0.b("playready")
  Playready,
  @i.d.d.c0.b("clearkey")
  Clearkey;
}
