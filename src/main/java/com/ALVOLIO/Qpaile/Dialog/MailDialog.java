/*
 * Shows the mail inbox and the single-mail dialog. Mail puts the given list in a pull-to-refresh
 * ListView with a header and footer and loads pages through B2001: a pull resets page to 1, and
 * coming to rest on the row after the last mail asks for the next page. Tapping a mail starts
 * B2002 with its mail_idx and marks it read. MailDetail shows one mail, and its prize button
 * starts B2003 with the same static mail_idx, so it relies on the last tap in Mail.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Adapter.MailAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.EmailInfoContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.B2001;
import com.ALVOLIO.Qpaile.Task.B2002;
import com.ALVOLIO.Qpaile.Task.B2003;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;

import java.util.ArrayList;

public class MailDialog {
    /**
     * The same list object Mail receives; the scroll and click handlers index into it.
     */
    public static ArrayList<EmailInfoContact> Listnum;

    public static int width, heigh;

    public static ListView list;

    private static View header;
    public static View footer;

    public static TextView no_mail, loading;
    public static MailAdapter adapter;
    public static Bitmap bm;
    /**
     * Set on each tapped mail and read later by the prize button in MailDetail.
     */
    private static String mail_idx = "";
    /**
     * Page number sent to B2001; starts at 1 and only grows until a pull resets it.
     */
    public static int page = 1;
    public static PullToRefreshBase<?> pullToRefresh;

    public static Dialog mail, maildetail;
    private static ImageView close;
    private static TextView cointext, pointtext;
    private static TextView detail, mail_title;
    private static TextView get_prize, detail_title;

    public static void Mail(Context context, ArrayList<EmailInfoContact> maillist, int flag) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialog = inflater.inflate(R.layout.maildialog, null);

        Listnum = maillist;
        pullToRefresh = (PullToRefreshBase<?>) dialog.findViewById(R.id.pulltorefreshlistview);
        // A first back press (repeat count 0) dismisses the inbox and clears mail; other keys fall
        // through to the default handling.
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    mail.dismiss();
                    mail = null;
                    return true;
                }
                return false;
            }
        };
        mail = new Dialog(context, R.style.Dialog_Fullscreen);
        mail = new AlertDialog.Builder(context).setOnKeyListener(keylistener).create();

        close = (ImageView) dialog.findViewById(R.id.close);

        no_mail = (TextView) dialog.findViewById(R.id.no_mail);
        // The header and footer added below shift positions: item clicks treat the first mail as
        // position 2.
        list = (ListView) pullToRefresh.getAdapterView();
        header = inflater.inflate(R.layout.viewflow, null);
        list.addHeaderView(header);
        footer = inflater.inflate(R.layout.footerview, null);
        loading = (TextView) footer.findViewById(R.id.title);
        list.addFooterView(footer);

        // adapter is not created here; it must be assigned before Mail runs, because getCount is
        // called on it below.
        list.setAdapter(adapter);

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always reloads from the first page.
                page = 1;
                B2001 task = new B2001();
                task.page = page;
                task.flag = flag;
                task.context = context;
                task.start();
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the list has come to rest on its last row
                int visiblePosition = list.getLastVisiblePosition();
                // Example with 10 mails: rows 2 to 11 hold them, so a last visible position of 12
                // gives 12 - 2 == 10 and, with the list idle (state 0), the next page is
                // requested.
                if (Listnum.size() > 0) {
                    if (visiblePosition - 2 == Listnum.size() && scrollState == 0) {
                        page++;
                        B2001 task = new B2001();
                        task.page = page;
                        task.flag = flag;
                        task.context = context;
                        task.start();
                    }
                } else {
                    // With no mails the trigger is a last visible position of 0 while the list is
                    // idle.
                    if (visiblePosition == Listnum.size() && scrollState == 0) {
                        page++;
                        B2001 task = new B2001();
                        task.flag = flag;
                        task.page = page;
                        task.context = context;
                        task.start();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    if (ToolsSystem.checkNetWork(context)) {
                        B2002 task = new B2002();
                        task.context = context;
                        // Position minus 2 is the mail index; a tap on a header or footer row
                        // gives an index outside Listnum and is caught below.
                        mail_idx = Listnum.get(arg2 - 2).getMail_idx();
                        task.mail_idx = mail_idx;
                        task.start();
                        // The read flag is set locally right after the task starts, without
                        // waiting for its reply.
                        Listnum.get(arg2 - 2).setRead("1");
                    } else {
                        Toast.makeText(context, context.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception, such as that index outside the list, shows the inbox dialog
                    // again.
                    mail.show();
                }
            }
        });

        // no_mail becomes visible only for an empty list and is never hidden here.
        if (Listnum.size() == 0 && maillist.size() == 0) {
            no_mail.setVisibility(View.VISIBLE);
        }

        // The footer reads nomore when there are no mails and acting_lode otherwise.
        if (Listnum.size() == 0) {
            loading.setText(context.getString(R.string.nomore));
        } else {
            loading.setText(context.getString(R.string.acting_lode));
        }

        // The footer is hidden while the adapter has fewer than 5 rows and shown from 5 on.
        if (adapter.getCount() < 5) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
        // The dialog is shown only while the application instance exists; the content view and
        // size are set afterwards either way.
        if (AppStartApplication.getInstance() != null) {
            mail.show();
        }
        mail.getWindow().setContentView(dialog);
        // The window is 100 less than Global.windowWidth and Global.windowHeight in each
        // direction.
        mail.getWindow().setLayout(Global.windowWidth - 100, Global.windowHeight - 100);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing mail here matches the back-key path.
                mail.dismiss();
                mail = null;
            }
        });
    }

    public static void MailDetail(final Context context, String has_attach, String content, String title,
                                  String point, String coin, String take) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.mail_detaildialog, null);
        maildetail = new Dialog(context, R.style.Dialog_Fullscreen);
        maildetail = new AlertDialog.Builder(context).create();
        detail = (TextView) dialog.findViewById(R.id.content);
        get_prize = (TextView) dialog.findViewById(R.id.get);
        close = (ImageView) dialog.findViewById(R.id.close);
        detail_title = (TextView) dialog.findViewById(R.id.mail_title);
        mail_title = (TextView) dialog.findViewById(R.id.title);
        // Content is parsed as HTML, and LinkMovementMethod makes its links tappable.
        Spanned s = Html.fromHtml(content);
        detail.setText(s);
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        mail_title.setText(title);
        // Three cases: an attachment already taken shows received with no click handler, an
        // attachment not yet taken offers get_prize, and no attachment turns the button into
        // close. Only "1" counts as yes for has_attach and take.
        if (has_attach.equals("1")) {
            if (take.equals("1")) {
                detail_title.setText(context.getString(R.string.mail_detail));
                get_prize.setText(context.getString(R.string.received));
                get_prize.setBackgroundResource(R.drawable.getprize);
            } else {
                detail_title.setText(context.getString(R.string.mail_detail));
                get_prize.setText(context.getString(R.string.get_prize));
                get_prize.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The detail closes before B2003 starts; with no network it stays open and
                        // a toast appears.
                        if (ToolsSystem.checkNetWork(context)) {
                            maildetail.dismiss();
                            B2003 task = new B2003();
                            task.context = context;
                            // mail_idx is the value stored by the last tap in the inbox, not a
                            // parameter of this method.
                            task.mail_idx = mail_idx;
                            task.start();
                        } else {
                            Toast.makeText(context, context.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        } else {
            detail_title.setText(context.getString(R.string.mail_detail));
            get_prize.setText(context.getString(R.string.close));
            get_prize.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    maildetail.dismiss();
                }
            });
        }

        if (AppStartApplication.getInstance() != null) {
            maildetail.show();
        }
        maildetail.getWindow().setContentView(dialog);
        maildetail.getWindow().setLayout(Global.windowWidth - 100, Global.windowHeight - 100);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                maildetail.dismiss();
            }
        });

    }

}
