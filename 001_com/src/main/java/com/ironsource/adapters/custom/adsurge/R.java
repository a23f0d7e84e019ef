package com.ironsource.adapters.custom.adsurge;

public final class R {
  private R() {}
}
