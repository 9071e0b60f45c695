/*
 * Handles image requests that point at an Android resource, given either as a non-zero resource id
 * or as an android.resource URI. Utils resolves the Resources and the numeric id, and the bitmap
 * is then decoded. When the options call for downsampling, the decode takes two passes so the
 * bitmap can be shrunk toward the request's target size. The result is reported as loaded from
 * disk.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

class ResourceRequestHandler extends RequestHandler {
   private final Context context;

   ResourceRequestHandler(Context context) {
      this.context = context;
   }

   @Override
   public boolean canHandleRequest(Request data) {
      // A non-zero id is enough to accept the request. The URI scheme is checked only when the id
      // is 0, so in that case the request must carry a uri.
      if (data.resourceId != 0) {
         return true;
      } else {
         return "android.resource".equals(data.uri.getScheme());
      }
   }

   @Override
   public RequestHandler.Result load(Request request, int networkPolicy) throws FileNotFoundException {
      Resources res = Utils.getResources(this.context, request);
      int id = Utils.getResourceId(res, request);
      // networkPolicy is ignored, since nothing here touches the network.
      return new RequestHandler.Result(decodeResource(res, id, request), Picasso.LoadedFrom.DISK);
   }

   private static Bitmap decodeResource(Resources resources, int id, Request data) {
      BitmapFactory.Options options = createBitmapOptions(data);
      if (requiresInSampleSize(options)) {
         // First pass only reads the bounds so the sample size can be computed.
         BitmapFactory.decodeResource(resources, id, options);
         calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
      }

      // This is the real decode. Depending on requiresInSampleSize, it uses either the options
      // straight from createBitmapOptions or the options as calculateInSampleSize left them.
      return BitmapFactory.decodeResource(resources, id, options);
   }
}
