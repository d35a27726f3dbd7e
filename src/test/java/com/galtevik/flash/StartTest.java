/*
 * Tests run the app's start under Robolectric. splash() builds the activity that the manifest
 * names as launcher. The permission test feeds SplashActivity a refusal and then a full grant.
 * launch() grants every permission, points Java's HTTP proxy at a ConfigServer, waits until the
 * splash is finishing and returns the intent it started. The config test compares a listed tag, a
 * stopped server and an empty url file.
 */
package com.galtevik.flash;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.galtevik.flash.ui.activity.*;
import com.galtevik.flash.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;
import configserver.ConfigServer;
import java.io.File;
import java.nio.file.Paths;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {
    static final String[] PERMISSIONS = {CAMERA, VIBRATE, READ_EXTERNAL_STORAGE};

    /** Starts the manifest's launcher activity as Android does. */
    static SplashActivity splash() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest, so the
        // assertion checks the manifest as well as the class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void asksForPermissionsUntilAllAreGranted() {
        SplashActivity splash = splash();
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // With the rationale flag set for the denied CAMERA, the splash must answer with the
        // please_permission dialog checked below, not by starting a screen.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        splash.onRequestPermissionsResult(123, PERMISSIONS, new int[]{-1, 0, 0});
        idle();
        assertEquals(string(R.string.please_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The shadow's grant makes later permission checks report granted, matching the all-zero
        // results passed next.
        shadowOf(splash.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(123, PERMISSIONS, new int[]{0, 0, 0});
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    /** Starts the app with all permissions granted and the config server set as Java's HTTP proxy. */
    static Intent launch(HttpServer server) throws InterruptedException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These JVM-wide properties persist, so each launch repoints the proxy at the port of the
        // server it is given.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = splash();
        await(splash::isFinishing);
        // Null when the splash finished without starting anything.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void configServerChoosesTheFirstPage() throws Exception {
        String url = "https://example.com/";
        SPUtils settings = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        // Port 0 lets the OS pick a free port, which launch reads back through getAddress.
        HttpServer server = ConfigServer.start(0, Paths.get("stubs/configserver/urls.txt"));
        Intent page = launch(server);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        server.stop(0);
        // The server is stopped, so this launch gets no answer, yet it must still yield the same
        // url.
        assertEquals(url, launch(server).getStringExtra("url"));

        // An empty file gives ConfigServer no tag=url lines, so /getUrl answers status fail with
        // an empty result.
        server = ConfigServer.start(0, File.createTempFile("unlisted", "").toPath());
        assertEquals(MainActivity.class.getName(), launch(server).getComponent().getClassName());
        // The empty string, not null, shows the app stored the failed answer rather than leaving
        // BaseUrl unset.
        assertEquals("", settings.getString("BaseUrl", null));
        server.stop(0);
    }

    @Test
    public void webPageLoadsTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "https://example.com/a");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://example.com/a", shadowOf(web.<WebView>findViewById(R.id.wv_aw_page)).getLastLoadedUrl());
    }
}
