package com.ALVOLIO.Qpaile.Dialog;

import android.app.Dialog;
import android.content.Context;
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
     * The image is fetched over HTTP on the calling thread before this returns. A malformed URL or
     * an I/O failure is only printed, and the dialog stays open with no picture.
     */
    public static void Dialog(Context contexts, String Url) {
        LayoutInflater inflate = (LayoutInflater) contexts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflate.inflate(R.layout.picture_dialog, null);
        picture = new Dialog(contexts, R.style.dialog);
        picture.show();
        picture.getWindow().setContentView(dialog);
        image = (ImageView) dialog.findViewById(R.id.picture);

        URL u;
        try {
            u = new URL(Url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, so the image is left empty.
            image.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
