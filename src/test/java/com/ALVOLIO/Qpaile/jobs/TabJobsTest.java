/*
 * Tests the content tabs reached from the left menu, each starting on the main page through the
 * setup in TabJobs. Tabs are chosen by their menu link ("22222", "88888", "wenjuan", "44444"), and
 * rows are tapped by their text. Outcomes are read from toasts, list rows, downloaded files and
 * the point balance the server holds. Some tests change the server's state mid-test or install
 * packages so the app sees a different situation.
 */
package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.QNAContact_Item;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.AppListActivity;
import com.ALVOLIO.Qpaile.View.QNAActivity;
import com.ALVOLIO.Qpaile.View.VoteActivity;
import com.ALVOLIO.Qpaile.View.VotePictureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The content tabs' jobs from the left menu: apps, my apps, news, votes, questionnaires. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest extends TabJobs {

	/**
	 * Registers a package with only its name, enough for the app to count it as installed.
	 */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void appsTabListsAppsNotInstalledAndDownloadsOne() throws Exception {
		// The installed app must drop out of the apps list; the tab's banner pager has one page.
		install("com.qpaile.demo.tianqi");
		View tab = tab("22222");
		ListView list = list(tab);
		tap(list, "天天消消乐");
		assertFalse(rows(list).contains("随身天气"));
		assertEquals(1, ((ViewPager) tab.findViewById(R.id.guidePages)).getAdapter().getCount());
		toast("开始下载…");
		File apk = new File(FilePath.fileapk, "xiaoxiaole.apk");
		until(apk::exists);
		assertEquals("stand-in file /file/xiaoxiaole.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void appsTabRefusesAWithdrawnAppAndOpensTheOffers() throws Exception {
		ListView list = list(tab("22222"));
		until(() -> rows(list).contains("随身天气"));
		// The list's last row is the footer, showing the text for no further pages.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("没有更多了", ((TextView) footer.findViewById(R.id.title)).getText().toString());
		// Removing the app from the server's list after it was shown makes tapping it bring the
		// withdrawn message.
		StandInServer.getState().seed.getJSONObject("apps").getJSONArray("list").remove(1);
		tap(list, "随身天气");
		toast("该应用已下架");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Rows whose type is "1" open the offers wall, which reports that it has no tasks.
			if (row instanceof Map && "1".equals(((Map<?, ?>) row).get("type"))) {
				list.performItemClick(null, i, i);
			}
		}
		toast("积分墙暂无任务");
	}

	@Test
	public void myAppsConfirmsAnInstalledAppWithItsRewardOnce() throws Exception {
		tap(list(tab("22222")), "天天消消乐");
		toast("开始下载…");
		install("com.qpaile.demo.xiaoxiaole");
		main.findViewById(R.id.layout_download).performClick();
		// app.settle returns the screen now showing, here the list of the user's apps opened by
		// layout_download.
		AppListActivity mine = (AppListActivity) app.settle();
		ListView list = (ListView) ((PullToRefreshBase<?>) mine.findViewById(R.id.pulltorefreshlistview)).getAdapterView();
		long point = user().point;
		// The confirm row's status button pays the reward once; the balance rises by exactly 200
		// and the row then offers to open the app.
		tap(list, "确认安装").findViewById(R.id.appstatus).performClick();
		toast("恭喜获得200积分和2 金币");
		assertEquals(point + 200, user().point);
		assertTrue(rows(list).contains("开启"));
	}

	@Test
	public void votesTabOpensAPollAndCountsTheVote() throws Exception {
		View tab = tab("88888");
		ListView list = list(tab);
		until(() -> rows(list).contains("你最喜欢的夏日饮品？"));
		list.performItemClick(null, list.getCount() - 1, 0);
		tap(list, "你最喜欢的夏日饮品？");
		until(() -> app.current() instanceof VoteActivity);
		Activity poll = app.current();
		assertEquals(1, ((ViewPager) tab.findViewById(R.id.guidePages)).getAdapter().getCount());
		// Voting before choosing an option is refused with a toast; after choosing one the vote
		// pays and the percentages are shown per option.
		poll.findViewById(R.id.vote).performClick();
		toast("请先选择投票项");
		ListView options = (ListView) poll.findViewById(R.id.list);
		tap(options, "咖啡");
		poll.findViewById(R.id.vote).performClick();
		toast("恭喜获得10 积分");
		assertEquals(Arrays.asList("1:奶茶", "60%", "2:咖啡", "40%", "3:果汁", "0%"), rows(options));
	}

	@Test
	public void aPicturePollVotesByItsOptionsButton() throws Exception {
		ListView list = list(tab("88888"));
		tap(list, "最美的风景照");
		until(() -> app.current() instanceof VotePictureActivity);
		Activity poll = app.current();
		tap((ListView) poll.findViewById(R.id.list), "海岛").findViewById(R.id.votebutton).performClick();
		toast("恭喜获得20积分和1 金币");
		assertTrue(AppRunner.texts(poll.getWindow().getDecorView()).containsAll(Arrays.asList("33%", "67%")));
		// Back with a null event still leaves the poll; opening it again gives a new screen that
		// shows the count and the voted state.
		poll.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		tap(list, "最美的风景照");
		until(() -> app.current() != poll && app.current() instanceof VotePictureActivity);
		assertTrue(AppRunner.texts(app.current().getWindow().getDecorView()).containsAll(Arrays.asList("3人参与", "已投票")));
	}

	@Test
	public void aQuestionnaireAnsweredInFullPaysOnceAndIsThenRefused() throws Exception {
		ListView list = list(tab("wenjuan"));
		long point = user().point;
		tap(list, "手机使用习惯调查");
		until(() -> app.current() instanceof QNAActivity);
		Activity qna = app.current();
		ListView answers = (ListView) qna.findViewById(R.id.list);
		TextView next = (TextView) qna.findViewById(R.id.next);
		until(() -> rows(answers).contains("一到三小时"));
		// Next with nothing selected is refused; the second question allows several answers, and
		// next turns into the submit button.
		next.performClick();
		toast("请选择答案");
		tap(answers, "一到三小时");
		next.performClick();
		assertEquals("提交", next.getText().toString());
		tap(answers, "看新闻");
		tap(answers, "玩游戏");
		assertTrue(((QNAContact_Item) answers.getAdapter().getItem(1)).getSelect() && ((QNAContact_Item) answers.getAdapter().getItem(2)).getSelect());
		next.performClick();
		toast("恭喜获得50积分和1 金币");
		until(qna::isFinishing);
		assertEquals(point + 50, user().point);
		// Once submitted, the list shows one copy fewer and the row marked as taken part; tapping
		// it is refused.
		until(() -> rows(list).contains("剩余87份"));
		tap(list, "【已参与】手机使用习惯调查");
		toast("已参与");
	}

	@Test
	public void newsTabLoadsTheNextPageAtTheListsEnd() throws Exception {
		ListView list = list(tab("44444"));
		until(() -> rows(list).contains("娱乐：新片上映"));
		assertFalse(rows(list).contains("生活：垃圾分类指南"));
		// Selecting the last row and then reporting an idle scroll state triggers the next page;
		// settle lets the list lay out at the new position first.
		list.setSelection(list.getAdapter().getCount() - 1);
		app.settle(300);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> rows(list).contains("生活：垃圾分类指南"));
	}
}
