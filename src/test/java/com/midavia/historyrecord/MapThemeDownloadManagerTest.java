/*
 * Tests the map theme manager end to end against a loopback HTTP server that serves one zip. A
 * listed page is stored as records that are not yet downloaded, and listing the same page again
 * adds nothing. A download then reports its states through the listener, unzips into the record's
 * path and adds the theme to the APK list, or ends in state 4 when the package is missing.
 */
package com.midavia.historyrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.midavia.bean.MapThemeInfo;
import com.midavia.net.request.MapThemeLoadMoreRequest;
import com.midavia.net.response.MapThemeLoadMoreResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapThemeDownloadManagerTest {
	/**
	 * Every state passed to onDownLoad, in call order; awaitEnd reads the newest one.
	 */
	private final List<Integer> mStates = new ArrayList<Integer>();
	private List<MapThemeInfo> mLoaded;

	private final MapThemeDownloadManager.MapThemeDownloadListener mListener = new MapThemeDownloadManager.MapThemeDownloadListener() {
		@Override
		public void onDownLoad(int state, MapThemeInfo info, int pos) {
			mStates.add(state);
		}

		@Override
		public void onLoadMore(int code, List<MapThemeInfo> list) {
			mLoaded = list;
		}
	};

	/**
	 * Builds the listing response from JSON with two themes: theme 7 with a night.zip package, and
	 * theme 8 named ".." whose package the test expects to be skipped.
	 */
	private static MapThemeLoadMoreResponse page(String base) {
		return new Gson().fromJson("{\"mList\":[{\"themeId\":7,\"name\":\"黑夜\",\"imgUrl\":\"" + base + "/7.png\",\"packageUrl\":\""
				+ base + "/night.zip\"},{\"themeId\":8,\"name\":\"..\",\"packageUrl\":\"" + base + "/up.zip\"}]}",
				MapThemeLoadMoreResponse.class);
	}

	/**
	 * Drains the main looper every 20 ms for up to 10 s until a 0 or 4 state shows up, then
	 * returns the newest state; if no state ever arrived, get(-1) throws.
	 */
	private int awaitEnd() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (mStates.contains(0) || mStates.contains(4)) {
				break;
			}
			Thread.sleep(20);
		}
		return mStates.get(mStates.size() - 1);
	}

	@Test
	public void listedThemesAreStoredThenDownloadedAndUnzipped() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(zip);
		zout.putNextEntry(new ZipEntry("night/style.json"));
		zout.write("{}".getBytes("UTF-8"));
		zout.close();
		final byte[] body = zip.toByteArray();
		// Port 0 lets the system pick a free port; only /night.zip has a handler, so any other
		// path answers 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/night.zip", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			MapThemeDownloadManager manager = new MapThemeDownloadManager(RuntimeEnvironment.getApplication(), mListener);
			MapThemeLoadMoreRequest request = new MapThemeLoadMoreRequest(base, 0, 10);

			// 新主题存入数据库（未下载），路径在皮肤目录外的被跳过
			manager.onSuccess(request, page(base));
			assertEquals(1, mLoaded.size());
			List<MapThemeInfo> stored = manager.getMapThemeFromDataBase();
			assertEquals(1, stored.size());
			assertEquals(2, stored.get(0).loadState);
			assertTrue(stored.get(0).path.endsWith("heiye" + File.separator + "night"));
			// 再次列出时取数据库中的记录
			manager.onSuccess(request, page(base));
			// Still one row, so listing the same page again does not insert a duplicate.
			assertEquals(1, manager.getMapThemeFromDataBase().size());
			// Counted before the download, so the later check shows exactly one theme added.
			int builtIn = manager.getMapThemeFromApk().size();

			manager.download(mLoaded.get(0), 0);
			assertEquals(0, awaitEnd());
			// The first state reported is 1, before the final 0.
			assertEquals(1, (int) mStates.get(0));
			assertEquals(0, manager.getMapThemeFromDataBase().get(0).loadState);
			assertEquals(builtIn + 1, manager.getMapThemeFromApk().size());
			// The zip's night/style.json entry lands directly in the stored path, which itself
			// ends in night.
			assertTrue(new File(stored.get(0).path, "style.json").isFile());

			// 下载失败时状态为4
			mStates.clear();
			// Reuses the now-downloaded record, with its URL pointed at a path the server has no
			// handler for.
			MapThemeInfo missing = manager.getMapThemeFromDataBase().get(0);
			missing.packageUrl = base + "/missing.zip";
			manager.download(missing, 0);
			assertEquals(4, awaitEnd());
			assertEquals(4, manager.getMapThemeFromDataBase().get(0).loadState);
		} finally {
			server.stop(0);
		}
	}
}
