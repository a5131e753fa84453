package com.weldator.saga;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
