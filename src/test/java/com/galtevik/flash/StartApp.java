package com.galtevik.flash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.galtevik.flash.ui.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;
import configserver.ConfigServer;
import java.nio.file.Paths;
import java.util.Arrays;
import org.junit.Test;

/**
 * The app's start here, Robolectric its host (mvn -q test -Dtest=StartApp): the config-server stand-in
 * answers from stubs/configserver/urls.txt through Java's HTTP proxy setting, the manifest's launcher
 * activity starts as Android starts it, and each screen that comes up is printed.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        HttpServer server = ConfigServer.start(0, Paths.get("stubs/configserver/urls.txt"));
        SplashActivity splash = StartTest.splash();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("First start: SplashActivity asks for " + Arrays.toString(asked));
        shadowOf(splash.getApplication()).grantPermissions(asked);
        splash.onRequestPermissionsResult(123, asked, new int[asked.length]);
        System.out.println("All granted: " + started(splash) + " comes up");
        Intent page = StartTest.launch(server);
        System.out.println("Next start: " + page.getComponent().getClassName() + " on " + page.getStringExtra("url"));
        server.stop(0);
    }
}
