/*
 * Opens a dialog holding a single ImageView and fills it with a picture downloaded from the given
 * URL. The download runs on a new thread, and the bitmap is handed back to the UI thread through
 * the view's post.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ALVOLIO.Qpaile.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PictureDialog {
    private static Dialog picture;
    private static ImageView image;

    /**
     * The image is fetched over HTTP on a thread of its own and shown when it arrives. A malformed
     * URL or an I/O failure is only printed, and the dialog stays open with no picture.
     */
    public static void Dialog(Context contexts, final String Url) {
        LayoutInflater inflate = (LayoutInflater) contexts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflate.inflate(R.layout.picture_dialog, null);
        picture = new Dialog(contexts, R.style.dialog);
        picture.show();
        picture.getWindow().setContentView(dialog);
        image = (ImageView) dialog.findViewById(R.id.picture);
        // A final local copy for the thread, so the result goes to this dialog's view even if a
        // later call replaces the static image.
        final ImageView shown = image;

        new Thread() {
            public void run() {
                URL u;
                try {
                    u = new URL(Url);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and that null then
                    // leaves the view empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // post runs the update on the UI thread, where views must be changed.
                    shown.post(new Runnable() {
                        public void run() {
                            shown.setImageBitmap(bitmap);
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

}
