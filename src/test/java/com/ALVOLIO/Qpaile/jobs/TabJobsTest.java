package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.AppListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The content tabs' jobs from the left menu: apps, my apps, news, votes, questionnaires. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest extends TabJobs {

	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void appsTabListsAppsNotInstalledAndDownloadsOne() throws Exception {
		install("com.qpaile.demo.tianqi");
		ListView list = list(tab("22222"));
		tap(list, "天天消消乐");
		assertFalse(rows(list).contains("随身天气"));
		toast("开始下载…");
		File apk = new File(FilePath.fileapk, "xiaoxiaole.apk");
		until(apk::exists);
		assertEquals("stand-in file /file/xiaoxiaole.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void appsTabRefusesAWithdrawnAppAndOpensTheOffers() throws Exception {
		View tab = tab("22222");
		ListView list = list(tab);
		until(() -> rows(list).contains("随身天气"));
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("没有更多了", ((TextView) footer.findViewById(R.id.title)).getText().toString());
		StandInServer.getState().seed.getJSONObject("apps").getJSONArray("list").remove(1);
		tap(list, "随身天气");
		toast("该应用已下架");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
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
		AppListActivity mine = (AppListActivity) app.settle();
		ListView list = (ListView) ((PullToRefreshBase<?>) mine.findViewById(R.id.pulltorefreshlistview)).getAdapterView();
		long point = user().point;
		tap(list, "确认安装").findViewById(R.id.appstatus).performClick();
		toast("恭喜获得200积分和2 金币");
		assertEquals(point + 200, user().point);
		assertTrue(rows(list).contains("开启"));
	}
}
