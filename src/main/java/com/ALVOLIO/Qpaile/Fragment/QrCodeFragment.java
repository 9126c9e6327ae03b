/*
 * Runs the QR tab. Each resume asks Q1001 for the prompt and history title, and a scan tap sends
 * the typed text to Q1002 behind a wait dialog. A successful reply shows the reward, updates the
 * user's point and coin totals and may chain A1001 to open an ad. Tasks answer through the static
 * QrHandler, which reaches the fragment through a weak reference and switches on message codes.
 * The view fields, title_name and the static dialog flag are the state shared by taps and replies,
 * and the action bar toggles MainPageActvity's sliding menus.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Dialog.PromptBoxDialog;
import com.ALVOLIO.Qpaile.Dialog.PupopDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.QR.Mode.QrInfo;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1001;
import com.ALVOLIO.Qpaile.Task.M1001;
import com.ALVOLIO.Qpaile.Task.Q1001;
import com.ALVOLIO.Qpaile.Task.Q1002;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.ToolsFragment;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.QrHistoryActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 扫描二维码 (tab 6). Q1001 fills the prompt each time the tab is shown; the text a scanner reads
 * is typed into the input field and sent with Q1002.
 */
public class QrCodeFragment extends Fragment implements ActionBar.OnActionBarListener, View.OnClickListener {
	/**
	 * Reassigned on every view creation, so replies reach the newest fragment.
	 */
	public static QrHandler qrHandler;
	/**
	 * True while the QR notice dialog is open; PupopDialog clears it on close.
	 */
	public static boolean dialog = false;
	private ActionBar actionbar;
	private TextView qr_msg, qr_result, qr_notice;
	private EditText qr_input;
	private Button qr_scan, qr_history;
	/**
	 * Name of the history entry from Q1001, handed to QrHistoryActivity as "title_name".
	 */
	private String title_name = "";

	/**
	 * Inflates a fresh view each time, which also replaces the static handler with one bound to
	 * this instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return init();
	}

	/**
	 * Runs on the first show and again each time MainPageActvity switches back to this tab.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Offline, the prompt keeps the Global.qr_text set in initData, and no toast is shown from
		// here.
		if (ToolsSystem.checkNetWork(getActivity())) {
			Q1001 task = new Q1001();
			task.context = getActivity();
			task.start();
		}
	}

	private View init() {
		View view = View.inflate(getActivity(), R.layout.qrcode, null);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		qr_msg = (TextView) view.findViewById(R.id.qr_msg);
		qr_result = (TextView) view.findViewById(R.id.qr_result);
		qr_notice = (TextView) view.findViewById(R.id.qr_notice);
		qr_input = (EditText) view.findViewById(R.id.qr_input);
		qr_scan = (Button) view.findViewById(R.id.qr_scan);
		qr_history = (Button) view.findViewById(R.id.qr_history);
		// Assigned before initData and its M1001 request, so the static handler already points at
		// this fragment when that task starts.
		qrHandler = new QrHandler(this);
		initData();
		initListener();
		return view;
	}

	private void initData() {
		// The prompt for key "3" appears only when ToolsSystem.checkIsShowNoice allows it.
		if (ToolsSystem.checkIsShowNoice(getActivity(), "3")) {
			PromptBoxDialog.Prompt(getActivity(), NoticeContact.getNotice().getNotice_qr(),
					NoticeContact.getNotice().getTitle_qr(), "3");
		}
		// Placeholder text until a 94 reply from Q1001 replaces it.
		qr_msg.setText(Global.qr_text);
		actionbar.setTitle(getString(R.string.qr_title));
		// Items are added in this order, and onActionBarItemClicked looks them up again by
		// position before switching on their ids.
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
		if (ToolsSystem.checkNetWork(getActivity())) {
			M1001 task = new M1001();
			task.menu_link = "11111";
			task.context = getActivity();
			task.start();
		} else {
			// Offline, M1001 is skipped and only this toast appears.
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		qr_scan.setOnClickListener(this);
		qr_history.setOnClickListener(this);
		qr_notice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_scan:
			// The input stands where a scanner hands over the text it read.
			String text = qr_input.getText().toString().trim();
			// Empty or whitespace-only input stops here, before the network check; the trimmed
			// text is what Q1002 receives.
			if (text.equals("")) {
				Toast.makeText(getActivity(), getString(R.string.qr_input_null), Toast.LENGTH_SHORT).show();
				return;
			}
			if (ToolsSystem.checkNetWork(getActivity())) {
				// closeWait closes this wait dialog on replies 1, 0, 95, 98 and 99 and in the
				// handler's catch, but not on 94 or 96.
				ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
				Q1002 task = new Q1002();
				task.qr_url = text;
				task.context = getActivity();
				task.start();
			} else {
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.qr_history:
			// title_name is the last non-empty dropdown name from a 94 reply, or "" if none came.
			startActivity(new Intent(getActivity(), QrHistoryActivity.class).putExtra("title_name", title_name));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.qr_notice:
			// While the flag is set, further taps on the notice do nothing.
			if (!dialog) {
				dialog = true;
				PupopDialog.QrcodeDialog(getActivity());
			}
			break;
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 toggles the left menu, loading it first if it is still empty.
		if (position == -1) {
			if (!MainPageActvity._SlidingMenu.isMenuShowing())
				MainPageActvity._SlidingMenu.showMenu();
			else
				MainPageActvity._SlidingMenu.showContent();
			if (LeftFragment_EX.Group == null || LeftFragment_EX.Group.size() == 0)
				LeftFragment_EX.handler.sendEmptyMessage(93);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				// switchContent(0) runs only when the host is MainPageActvity; otherwise the tap
				// has no effect.
				if (getActivity() != null && getActivity() instanceof MainPageActvity) {
					((MainPageActvity) getActivity()).switchContent(0);
				}
				break;
			case R.id.login:
				// U1020 needs a network, but the secondary menu toggles whether or not the task
				// was started.
				if (ToolsSystem.checkNetWork(getActivity())) {
					U1020 task = new U1020();
					task.context = getActivity();
					task.start();
				}
				if (!MainPageActvity._SlidingMenu.isSecondaryMenuShowing())
					MainPageActvity._SlidingMenu.showSecondaryMenu();
				else
					MainPageActvity._SlidingMenu.showContent();
				break;
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Nulls the support Fragment's private mChildFragmentManager by reflection once
			// detached. If the library has no such field or denies access, detaching throws a
			// RuntimeException wrapping that error.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void closeWait() {
		// Shared by every reply that ends a request; does nothing when the dialog is null or
		// already hidden.
		if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
			ToolsSystem.wait_Dialog.dismiss();
	}

	/**
	 * 94 the Q1001 prompt, 1 the Q1002 reward, 0 the A1001 ad of a scanned code, 96 the notices of
	 * this menu, 95 failmsg, 98 unreadable reply, 99 network failure.
	 */
	public static class QrHandler extends Handler {
		/**
		 * Weak, so pending messages do not keep the fragment alive; get() returns null once the
		 * fragment is collected.
		 */
		WeakReference<QrCodeFragment> fragment;

		QrHandler(QrCodeFragment qr) {
			fragment = new WeakReference<QrCodeFragment>(qr);
		}

		@Override
		public void handleMessage(Message msg) {
			QrCodeFragment this_fragment = fragment.get();
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 94:
					QrInfo info = (QrInfo) msg.obj;
					this_fragment.qr_msg.setText(info.getQr_msg());
					// A null or empty name leaves both title_name and the history button's text
					// unchanged.
					if (info.getQr_dropdown_menu() != null && !info.getQr_dropdown_menu().equals("")) {
						this_fragment.title_name = info.getQr_dropdown_menu();
						this_fragment.qr_history.setText(info.getQr_dropdown_menu());
					}
					break;
				case 1:
					closeWait();
					QrInfo result = (QrInfo) msg.obj;
					// A non-empty failmsg goes to the result text and ends the case, keeping the
					// typed input and skipping the balances and the ad.
					if (!result.getFailmsg().equals("")) {
						this_fragment.qr_result.setText(result.getFailmsg());
						break;
					}
					this_fragment.qr_input.setText("");
					// The four arguments fill qr_reward in order, e.g. point "10" and coin "2"
					// give 10, the score label, 2, then the coin label.
					this_fragment.qr_result.setText(String.format(this_fragment.getString(R.string.qr_reward),
							result.getPoint(), this_fragment.getString(R.string.score),
							result.getCoin(), this_fragment.getString(R.string.coin)));
					// tpoint and tcoin are the balances after the reward.
					if (!result.getTpoint().equals(""))
						UserContact.getUser().setTotal_point(result.getTpoint());
					if (!result.getTcoin().equals(""))
						UserContact.getUser().setTotal_coin(result.getTcoin());
					// A code that stands for an ad opens it through A1001, which answers with 0.
					if (!result.getAdidx().equals("") && !result.getAdidx().equals("0")) {
						// Reached only when adidx is neither "" nor "0"; cpx and adidx come from
						// the same Q1002 reply.
						A1001 task = new A1001();
						task.cpx = result.getCpx();
						task.adidx = result.getAdidx();
						task.returnView = "7";
						task.context = this_fragment.getActivity();
						task.start();
					}
					break;
				case 0:
					closeWait();
					ADDetailsContact details = (ADDetailsContact) msg.obj;
					ToolsFragment.Jump(details, this_fragment.getActivity());
					break;
				case 96:
					// The notice dialog opens only when MainPageActvity.NoticeList holds at least
					// one notice.
					if (MainPageActvity.NoticeList.size() != 0)
						NoticeDialog.Notice(this_fragment.getActivity());
					break;
				case 95:
					closeWait();
					// The application context stands in for a collected or detached fragment so
					// the toast still shows; 98 and 99 follow the same rule.
					if (this_fragment == null || this_fragment.getActivity() == null)
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_fragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					break;
				case 98:
					closeWait();
					if (this_fragment == null || this_fragment.getActivity() == null)
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					break;
				case 99:
					closeWait();
					if (this_fragment == null || this_fragment.getActivity() == null)
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				// Any exception in a case, such as a failed cast of msg.obj, ends here: the wait
				// dialog closes and the resolve message is shown through the application context.
				e.printStackTrace();
				closeWait();
				Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
