package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

class b extends RequestHandler {
  // length of "file:///android_asset/"
  private static final int ASSET_PREFIX_LENGTH = 22;

  private final Object lock = new Object();
  private final Context context;
  private AssetManager assetManager;

  b(Context context) {
    this.context = context;
  }

  static String j(Request data) {
    return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
  }

  @Override
  public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override
  public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    // The AssetManager is fetched on the first load, and the lock serialises that first-time setup
    // between threads.
    if (assetManager == null) {
      synchronized (lock) {
        if (assetManager == null) {
          assetManager = context.getAssets();
        }
      }
    }
    okio.Source source = okio.Okio.source(assetManager.open(j(data)));
    return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
  }
}
