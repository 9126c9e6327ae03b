/*
 * Builds two static popups: a promotional image dialog and a notice dialog that shows a web page.
 * The image is read from the big-image folder under Global.popup_name, scaled to 90% of the window
 * width, and the dialog window is sized to match it. The close and never-show buttons dismiss the
 * popup and recycle the shared bitmap. The never-show button also marks the popup's row in a
 * content provider. QrcodeDialog fills the window with a JavaScript-enabled WebView whose links
 * stay inside it. Dialogs and views live in static fields, so each call replaces the previous
 * call's references.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ALVOLIO.Qpaile.Fragment.QrCodeFragment;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImage;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import java.io.File;

/**
 * 宣傳dialog
 */
public class PupopDialog {
    /**
     * 圖片width
     */
    public static int width;
    /**
     * 圖片height
     */
    public static int heigh;
    /**
     * Bitmap
     */
    public static Bitmap bm;
    /**
     * Dialog
     */
    public static Dialog pupop;
    /**
     * qrcode dialog
     */
    public static Dialog Qrcode;
    /**
     * 關閉
     */
    private static ImageView close;
    /**
     * 圖片
     */
    private static RelativeLayout image;
    /**
     * 不再顯示
     */
    private static LinearLayout no_show;
    /**
     * 關閉
     */
    private static ImageView pupop_close;
    /**
     * webview
     */
    public static WebView webview;

    /**
     * 宣傳dialog
     *
     * @param context
     */
    public static void Pupop(final Context context) {

        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pupop, null);

        pupop = new Dialog(context, R.style.Dialog_Fullscreen);

        pupop = new AlertDialog.Builder(context).create();
        // The dialog is shown only while the main page instance exists, but the content view is
        // still installed below either way.
        if (MainPageActvity.instance != null) {
            pupop.show();
        }

        // 设置布局到dialog上
        pupop.getWindow().setContentView(view);

        image = (RelativeLayout) view.findViewById(R.id.pupop);
        close = (ImageView) view.findViewById(R.id.close);
        no_show = (LinearLayout) view.findViewById(R.id.no_show);
        pupop_close = (ImageView) view.findViewById(R.id.pupop_close);

        close.setBackgroundResource(R.drawable.x);
        pupop_close.setBackgroundResource(R.drawable.pupop_close);

        // When no file exists under this path, the dialog is dismissed at once and no image is
        // shown.
        File photo_file = new File(String.valueOf(FilePath.bigImgFolder + "/"
                + Global.popup_name));
        if (photo_file.exists()) {
            AsynImage.showImageAsyn(context, FilePath.bigImgFolder + "/"
                    + Global.popup_name);
            Matrix matrix = new Matrix();
            bm = BitmapFactory.decodeFile(photo_file.toString());
            if (bm != null) {
                width = bm.getWidth();
                heigh = bm.getHeight();
                // One factor for both axes keeps the aspect ratio while making the width 90% of
                // the window. For example, a window of 1080 and an image of 600x400 give
                // 1080/600*0.9 = 1.62, so the bitmap becomes 972x648.
                float scaleWidth = (float) (((float) Global.windowWidth / width) * 0.9);
                matrix.postScale(scaleWidth, scaleWidth);
                bm = Bitmap.createBitmap(bm, 0, 0, width, heigh, matrix, true);
                Drawable drawable = new BitmapDrawable(bm);
                image.setBackgroundDrawable(drawable);

                // Sizing the window to the scaled bitmap lets the background image fill it
                // exactly.
                pupop.getWindow().setLayout(bm.getWidth(), bm.getHeight());
            } else {
                // A file that exists but fails to decode is handled like a missing one: dismiss
                // and drop the button icons.
                pupop.dismiss();
                close.setBackgroundResource(0);
                pupop_close.setBackgroundResource(0);
            }

        } else {
            pupop.dismiss();
            close.setBackgroundResource(0);
            pupop_close.setBackgroundResource(0);
            // bm is static, so a bitmap left from an earlier call is recycled here.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
        }

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pupop.dismiss();
                close.setBackgroundResource(0);
                pupop_close.setBackgroundResource(0);
                // The isRecycled check and the reset to null keep a second close path from
                // recycling the same bitmap twice.
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                    bm = null;
                }
            }
        });

        no_show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets Display to "N" on the provider row whose Name equals Global.popup_name,
                // then closes the popup the same way the close button does.
                ContentValues values_info = new ContentValues();
                values_info.put("Display", "N");
                context.getContentResolver()
                        .update(
                                Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_Pupop"),
                                values_info, "Name=?",
                                new String[]{String.valueOf(Global.popup_name)});

                pupop.dismiss();
                close.setBackgroundResource(0);
                pupop_close.setBackgroundResource(0);
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                    bm = null;
                }
            }
        });
    }

    /**
     * qrcode dialog
     *
     * @param context
     */
    public static void QrcodeDialog(final Context context) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.qrcode_dialog, null);

        Qrcode = new Dialog(context, R.style.Dialog_Fullscreen);

        Qrcode = new AlertDialog.Builder(context).create();

        // show() runs first so the AlertDialog has built its own window content before
        // setContentView replaces it with this view at full window size.
        Qrcode.show();

        // 设置布局到dialog上
        Qrcode.getWindow().setContentView(view,
                new ViewGroup.LayoutParams(Global.windowWidth, Global.windowHeight));

        close = (ImageView) view.findViewById(R.id.close);

        webview = (WebView) view.findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        webview.setWebViewClient(new webViewClient());

        // The initial scale is a percentage, so the page starts at half size, and the built-in
        // zoom controls let the user enlarge it.
        webview.setInitialScale(50);
        webview.loadUrl("http://api.qr-service.example/qr_notice.php");
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // QrCodeFragment.dialog is reset before dismissing, so that flag reads false once
                // this dialog is closed.
                QrCodeFragment.dialog = false;
                Qrcode.dismiss();
            }
        });
    }

    /**
     * Every URL the page navigates to is loaded into the same WebView. Returning true tells
     * WebView the load was handled here, so navigation stays inside the dialog.
     */
    static class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);// 载入网页
            return true;
        }
    }
}
