/*
 * Helpers for the Robolectric tests. They build in-house ad config JSON and publish it from an
 * AdConfigServer. They register fake installed packages and run the IntentServices the app has
 * started. install and runStartedServices act on Robolectric's shared application, so their
 * effects are visible to any activity built later in the same test.
 */
package com.garbetra.villagephotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.garbetra.villagephotoframes.saiadds.IconAdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import adserver.AdConfigServer;

/** In-house ad configs for the stand-in server, and what the host does with the app's ad parts. */
public final class AdConfigs {
    private AdConfigs() {
    }

    /** A config that lists the packages, each with an image the server serves too. */
    public static String config(AdConfigServer server, String configId, String... packages) throws IOException, JSONException {
        // The ad list goes under key "0" next to "configid". For example, config(server, "m1",
        // "a") gives {"configid":"m1","0":[{"appname":"a",...}]}. A package given twice yields two
        // entries.
        JSONArray list = new JSONArray();
        for (String app : packages) {
            // Each package gets its own blue image file served at /img/<package>.png. Whatever
            // serve returns for that path becomes the entry's appimage.
            Path image = new File(TestSupport.photo(app + ".png", Color.BLUE).getPath()).toPath();
            list.put(new JSONObject().put("appname", app).put("apppackage", app)
                    .put("appurl", "https://apps.example/" + app).put("appimage", server.serve("/img/" + app + ".png", image)));
        }
        return new JSONObject().put("configid", configId).put("0", list).toString();
    }

    /** Serves the JSON text under the path and points the class's URL field at it. */
    public static void serve(AdConfigServer server, Class<?> owner, String field, String path, String json) throws Exception {
        Path file = Files.createTempFile("config", ".json");
        Files.write(file, json.getBytes("UTF-8"));
        // setAccessible allows private fields, and set(null, ...) needs the field to be static.
        // Code that reads the field then fetches from this server.
        Field url = owner.getDeclaredField(field);
        url.setAccessible(true);
        url.set(null, server.serve(path, file));
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Only a package name is registered, which is enough for code that asks whether that
        // package is installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Hands every service the app has started to the service, as the host would. */
    public static int runStartedServices() {
        int count = 0;
        Intent intent;
        // getNextStartedService removes each recorded start as it is returned. The loop therefore
        // ends only when none are left, including starts made by the services it runs.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.IntentService> service =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.IntentService.class);
                // Services are run in the order they were started, with start ids 1, 2, 3, and so
                // on. The returned count is how many ran.
                Robolectric.buildIntentService(service, intent).create().startCommand(0, ++count);
            } catch (ClassNotFoundException e) {
                // A started component whose class can't be loaded fails the test.
                throw new AssertionError(e);
            }
        }
        return count;
    }

    /**
     * Builds count ads named app0, app1 and so on, with packages com.example.app0 and up, links
     * under apps.example, and blank 4x4 bitmaps.
     */
    public static ArrayList<IconAdItem> icons(int count) {
        ArrayList<IconAdItem> icons = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            icons.add(new IconAdItem("app" + i, "com.example.app" + i, "https://apps.example/app" + i,
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        }
        return icons;
    }
}
