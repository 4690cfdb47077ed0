/*
 * Declares accessors for a frame's pixel data, size, index and loop count, plus two release
 * methods; the nested listener interface declares nothing.
 */
package com.galvabex.turbovpnproxy;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface FrameSource {
  interface FrameListener {
  }

  ByteBuffer getByteBuffer();
  int getWidth();
  Bitmap getBitmap();
  int getHeight();
  int getFrameIndex();
  int getLoopCount();
  void recycle();
  void clear();
}
