package com.ironsource.adapters.custom.ap;

public final class R {
  private R() {}
}
