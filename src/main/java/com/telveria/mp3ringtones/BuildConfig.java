package com.telveria.mp3ringtones;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
