package net.wellenia.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.qdguanghan.player.PlayInfoFactory;

/**
 * Playing a content from a play url, and poster bitmaps.
 */
public class OtherTools {
    /** Opens the player for the content with the given play url. */
    public static void startPlayer(Context context, String contentId, String contentType, String name, String url) {
        Intent intent = PlayInfoFactory.getInstance().createPlayIntentById(context, contentId, name,
                ContentBase.ContentType.fromString(contentType), 0, 0, 0, url, "", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The bitmap scaled to width x height with corners rounded by radius. */
    public static Bitmap createPosterBitmap(Bitmap source, int width, int height, int radius) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap poster = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(poster).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (scaled != source) scaled.recycle();
        return poster;
    }

    /** A page that handed its content to the player closes without a window animation. */
    public static void onActivityFinished(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }
}
