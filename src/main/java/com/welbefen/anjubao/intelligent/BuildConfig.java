package com.welbefen.anjubao.intelligent;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
