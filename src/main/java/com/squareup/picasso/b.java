package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

class b extends y {
  // length of "file:///android_asset/"
  private static final int ASSET_PREFIX_LENGTH = 22;

  private final Object lock = new Object();
  private final Context context;
  private AssetManager assetManager;

  b(Context context) {
    this.context = context;
  }

  static String j(w data) {
    return data.d.toString().substring(ASSET_PREFIX_LENGTH);
  }

  @Override
  public boolean c(w data) {
    Uri uri = data.d;
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override
  public y.a f(w data, int networkPolicy) throws IOException {
    // The asset manager is fetched lazily on the first load.
    if (assetManager == null) {
      synchronized (lock) {
        if (assetManager == null) {
          assetManager = context.getAssets();
        }
      }
    }
    n.s source = n.l_2.k(assetManager.open(j(data)));
    return new y.a(source, t.e.DISK);
  }
}
