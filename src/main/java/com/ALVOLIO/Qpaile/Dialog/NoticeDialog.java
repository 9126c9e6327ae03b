/*
 * Pages through MainPageActvity.NoticeList in one dialog, starting at index 0 on every call. A
 * notice whose name is empty shows its content text; otherwise the name is a file under
 * FilePath.filegroup that is decoded as an image. Enter moves to the next notice and closes after
 * the last one, while not_show marks the current notice as no longer new in the LeftMeun_Uri table
 * and closes.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.DataBase;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

public class NoticeDialog {
	public static Dialog notice;
	public static TextView title, text, enter_name, cancle_name, not_show;
	private static LinearLayout enter;
	public static ImageView image;
	/**
	 * Index of the notice on screen, shared by both listeners.
	 */
	private static int num = 0;

	public static void Notice(final Context context) {
		num = 0;
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = inflate.inflate(R.layout.notice_dialog, null);
		notice = new Dialog(context, R.style.dialog);
		notice = new AlertDialog.Builder(context).create();
		notice.show();
		notice.getWindow().setContentView(dialog);
		title = (TextView) dialog.findViewById(R.id.title);
		text = (TextView) dialog.findViewById(R.id.content);
		enter = (LinearLayout) dialog.findViewById(R.id.enter);
		enter_name = (TextView) dialog.findViewById(R.id.enter_name);
		cancle_name = (TextView) dialog.findViewById(R.id.cancle_name);
		image = (ImageView) dialog.findViewById(R.id.image);
		not_show = (TextView) dialog.findViewById(R.id.no_show);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// NoticeList must hold at least one notice, since index 0 is read before any check.
		title.setText(MainPageActvity.NoticeList.get(num).getTitle());

		if (MainPageActvity.NoticeList.get(num).getName().equals("")) {
			text.setText(MainPageActvity.NoticeList.get(num).getContent());
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// inSampleSize 2 decodes the image at half its width and height, a quarter of the
			// pixels.
			opts.inSampleSize = 2;
			opts.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(FilePath.filegroup + "/" + MainPageActvity.NoticeList.get(num).getName(), opts);
			image.setImageBitmap(bm);
		}

		not_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ContentValues cv = new ContentValues();
				// Sets IsNew to 0 for the row whose Notice_ID equals the current notice's idx.
				cv.put("IsNew", Integer.valueOf(0));
				context.getContentResolver().update(DataBase.LeftMeun_Uri, cv, "Notice_ID=?",
						new String[] { String.valueOf(MainPageActvity.NoticeList.get(num).getIdx()) });
				notice.cancel();
			}
		});

		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num = num + 1;
				// Example with 3 notices: clicks move num to 1 and then 2, and the third click
				// makes it 3, which closes the dialog.
				if (num < MainPageActvity.NoticeList.size()) {
					title.setText(MainPageActvity.NoticeList.get(num).getTitle());
					if (MainPageActvity.NoticeList.get(num).getName().equals("")) {
						text.setText(MainPageActvity.NoticeList.get(num).getContent());
						// Each branch clears the other field so nothing from the previous notice
						// stays visible.
						image.setImageBitmap(null);
					} else {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						opts.inSampleSize = 2;
						opts.inJustDecodeBounds = false;
						Bitmap bm = BitmapFactory.decodeFile(FilePath.filegroup + "/" + MainPageActvity.NoticeList.get(num).getName(), opts);
						text.setText("");
						image.setImageBitmap(bm);
					}
				} else {
					notice.dismiss();
				}
			}
		});
	}
}
