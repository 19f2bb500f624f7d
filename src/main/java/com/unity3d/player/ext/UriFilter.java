package com.unity3d.player.ext;

import android.net.Uri;

/** Returns true if a uri matches the filter. */
public interface UriFilter {
  /** Returns true if a uri matches the filter. */
  boolean matches(Uri uri);
}
