/*
 * An Application subclass whose onCreate only calls the superclass.
 */
package com.Obmerio;

import android.app.Application;

public class CrashReport extends Application {

  @Override
  public void onCreate() {
      super.onCreate();
  }
}
