/*
 * Lets Picasso load images from Android app resources. It accepts a request that has a nonzero
 * resource id or an "android.resource" URI. It then resolves the Resources and the id, decodes the
 * bitmap and reports it as loaded from disk.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

class ResourceRequestHandler extends RequestHandler {
   private final Context context;

   ResourceRequestHandler(Context context) {
      this.context = context;
   }

   @Override
   public boolean canHandleRequest(Request data) {
      if(data.resourceId != 0) {
         return true;
      } else {
         return "android.resource".equals(data.uri.getScheme());
      }
   }

   @Override
   public RequestHandler.Result load(Request request) throws IOException {
      Resources res = Utils.getResources(this.context, request);
      int id = Utils.getResourceId(res, request);
      Bitmap bitmap = decodeResource(res, id, request);
      return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
   }

   private static Bitmap decodeResource(Resources resources, int id, Request data) {
      BitmapFactory.Options options = createBitmapOptions(data);
      // When the options call for sampling, this first decode only reads the image size into them.
      // calculateInSampleSize turns that size and the target size into a sample factor, and the
      // decode below produces the scaled-down bitmap.
      if(requiresInSampleSize(options)) {
         BitmapFactory.decodeResource(resources, id, options);
         calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
      }

      return BitmapFactory.decodeResource(resources, id, options);
   }
}
