/*
 * Mutable holder that passes a single Bitmap between callers.
 */
package com.my.city.app.beans;

import android.graphics.Bitmap;

public class DrawItem {
  public Bitmap bitmap;
}
