package com.calderex.dreamoji;

import android.support.v4.content.FileProvider;

// Serves the sticker files named in AppIndexingUtil's content:// URIs.
public class StickerProvider extends FileProvider {
}
