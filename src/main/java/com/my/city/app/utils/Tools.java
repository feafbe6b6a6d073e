/*
 * Static helpers: a network check that defers to MapRequest.isOnline, and a RenderScript blur that
 * works on a copy. The caller's bitmap is never written to.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.my.city.app.Print;
import com.my.city.app.geocoder.MapRequest;

/** Network state and bitmap helpers. */
public class Tools {

    public static boolean isNetworkConnectionAvailable(Context context) {
        return MapRequest.isOnline(context);
    }

    /** Gaussian-blurred copy of the bitmap (radius 1..25); the bitmap itself if blurring fails. */
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        RenderScript rs = null;
        try {
            // A mutable ARGB_8888 copy matches the U8_4 element used by the blur, and later
            // receives the blurred pixels.
            Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, output);
            // The blur writes into a second allocation of the same type, which is then copied back
            // into output.
            Allocation result = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii up to 25, so 40 becomes 25 and 0 becomes 1.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.setInput(input);
            blur.forEach(result);
            result.copyTo(output);
            return output;
        } catch (Exception e) {
            Print.log(e);
            // Callers cannot tell a failed blur from a successful one except by comparing the
            // returned object with their own.
            return bitmap;
        } finally {
            if (rs != null) {
                // The RenderScript context is destroyed on the success path and the failure path
                // alike.
                rs.destroy();
            }
        }
    }
}
