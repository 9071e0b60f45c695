/*
 * Delivers the outcome of a load to a Target callback. complete hands over the bitmap and its
 * source, and error hands over a failure drawable. Both return silently when getTarget yields
 * null.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

final class TargetAction extends Action {
   TargetAction(Picasso picasso, Target target, Request data,
                int memoryPolicy, int networkPolicy, Drawable errorDrawable,
                String key, Object tag, int errorResId) {
      super(picasso, target, data, memoryPolicy, networkPolicy, errorResId, errorDrawable, key, tag,
            false);
   }

   @Override void complete(Bitmap result, Picasso.LoadedFrom from) {
      // A null bitmap breaks the calling contract, so the call fails at once and the message
      // includes this action's string form.
      if (result == null) {
         throw new AssertionError(
               String.format("Attempted to complete action with no result!\n%s", this));
      }

      Target target = (Target) getTarget();
      if (target != null) {
         target.onBitmapLoaded(result, from);
         // The check runs after the callback, so a target that recycles the bitmap it was given is
         // caught straight away.
         if (result.isRecycled()) {
            throw new IllegalStateException("Target callback must not recycle bitmap!");
         }
      }
   }

   @Override void error() {
      Target target = (Target) getTarget();
      if (target != null) {
         // errorResId wins over errorDrawable. Only when the id is 0 is the drawable passed, and
         // it may be null.
         if (errorResId != 0) {
            target.onBitmapFailed(picasso.context.getResources().getDrawable(errorResId));
         } else {
            target.onBitmapFailed(errorDrawable);
         }
      }
   }
}
