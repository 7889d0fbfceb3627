/*
 * Checks how the engine finder picks installed engine packages. The test installs packages into
 * Robolectric's package manager, writes the engine list file, and points the finder's update
 * server at a local HTTP server that answers with return code 992. It reaches the finder through
 * RSMediaServiceImpl's private engineContext field and runs engineInstall on a worker thread. It
 * then checks the query sent, the not-found callback and the engines returned.
 */
package com.raltetix.media.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.raltetix.android.engine.install.IEngineContext;
import com.raltetix.android.engine.install.finder.DefaultEngineFinder;
import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.installer.IEngineInstaller;
import com.raltetix.media.RSMediaServiceImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EngineInstallTest {

	/**
	 * Registers a package with a single signature built from the given hex text; versionCode is
	 * what the expected order is built on.
	 */
	private static void install(String packageName, int versionCode, String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.signatures = new Signature[] { new Signature(signature) };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	// The finder keeps listed engines signed like the platform, drops excluded ones, newest first
	@Test
	public void engineFinderPicksSignedListedEngine() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// com.android.settings carries 0a0b, the signature the kept engines share.
		install("com.android.settings", 1, "0a0b");
		// Listed and signed alike: vendor (3), vendor2 (7) and ntt (9). foreign (8) is listed but
		// signed 0c0d, and unlisted (6) is signed alike but missing from the list file.
		install("com.raltetix.rsperm.vendor", 3, "0a0b");
		install("com.raltetix.rsperm.vendor2", 7, "0a0b");
		install("com.raltetix.rsperm.ntt", 9, "0a0b");
		install("com.raltetix.rsperm.foreign", 8, "0c0d");
		install("com.raltetix.rsperm.unlisted", 6, "0a0b");
		FileWriter engineList = new FileWriter(new File(context.getFilesDir(), "engine"));
		// One package name per line in files/engine.
		engineList.write("com.raltetix.rsperm.vendor\ncom.raltetix.rsperm.vendor2\ncom.raltetix.rsperm.ntt\ncom.raltetix.rsperm.foreign\n");
		engineList.close();

		// the update server answers "no engine to install" (992)
		final AtomicReference<String> query = new AtomicReference<String>();
		// Port 0 lets the system choose a free port, read back through getAddress when the
		// finder's URL is set.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Keeps the query string so the request's parameters can be checked after the
				// worker ends.
				query.set(exchange.getRequestURI().getQuery());
				byte[] body = "{\"returnCode\":992}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();

		RSMediaServiceImpl mediaService = new RSMediaServiceImpl(context);
		// engineContext is private, so reflection is used to reach the finder and repoint its
		// server URL.
		Field engineContextField = RSMediaServiceImpl.class.getDeclaredField("engineContext");
		engineContextField.setAccessible(true);
		DefaultEngineFinder finder = (DefaultEngineFinder) ((IEngineContext) engineContextField.get(mediaService)).getFinder();
		finder.setChangeServerURL("http://127.0.0.1:" + server.getAddress().getPort());

		final EngineInstall engineInstall = (EngineInstall) mediaService.getEngineService();
		final AtomicBoolean notFound = new AtomicBoolean();
		final AtomicReference<EngineGSon> result = new AtomicReference<EngineGSon>();
		// engineInstall runs on its own thread; join waits up to 10 s, and the results below are
		// read as they stand after that.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				result.set(engineInstall.engineInstall(new IEngineInstaller.OnInstallEventListener() {
					public void onPreInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos, IEngineInstaller.OnSelectListener onConfirmListener) {}
					public void onPostInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos) {}
					public void onCanceled() {}
					public void onInstallError(EngineGSon.InstallFileInfo info, int errorCode) {}
					public void onNotFoundRsperm() {
						notFound.set(true);
					}
				}));
			}
		});
		worker.start();
		worker.join(10000);
		// Stopped with no delay once the worker has finished or the wait has run out.
		server.stop(0);

		// The request must carry productId=5.
		assertTrue(query.get().contains("productId=5"));
		assertTrue(notFound.get());
		ArrayList<EngineGSon.InstallFileInfo> engines = result.get().installFiles;
		assertEquals(2, engines.size());
		// vendor2 (7) comes before vendor (3), newest version first. ntt is expected to be absent
		// although it is listed and signed alike, foreign fails on its signature and unlisted on
		// the list.
		assertEquals("com.raltetix.rsperm.vendor2", engines.get(0).packageName);
		assertEquals("com.raltetix.rsperm.vendor", engines.get(1).packageName);
	}
}
