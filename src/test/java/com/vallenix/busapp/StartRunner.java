package com.vallenix.busapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import com.torvivo.app.nfc.service.JtbCpuCardService;
import com.torvivo.app.nfc.util.ToolContants;
import com.torvivo.commom.user.MainSetting;

import standin.api.ApiServer;
import standin.nfc.CardServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the launcher does, with Robolectric as its host:
 * mvn -q test -Dtest=StartRunner [-Dactivity=com.vallenix.busapp.activity.MainActivity]
 * It starts the stand-in servers, launches the activity, follows the activities it starts while
 * the main looper runs a few seconds, then prints the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /**
     * The ad and device server (at the manifest's adurl on 18601); it also serves the city API,
     * which the com.torvivo screens reach through MainSetting "api".
     */
    public static ApiServer startApiServer(int port) throws IOException {
        ApiServer server = ApiServer.start(port);
        MainSetting.setValue(RuntimeEnvironment.getApplication(), "api", server.cityApi());
        return server;
    }

    /** The stand-in servers of stubs/ that a run talks to. */
    static void startServers() throws Exception {
        oss.OssServer.start(18603);
        startApiServer(18601);
        // the card recharge server, in place of the fixed address the NFC code names
        ToolContants.NET_BASE_URL = CardServer.start(0).baseUrl();
        bindCardService();
    }

    /** The manifest's card service, which the host binds as a device would (the NFC screens). */
    public static void bindCardService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JtbCpuCardService.class),
                Robolectric.setupService(JtbCpuCardService.class).onBind(null));
    }

    @Test
    public void start() throws Exception {
        startServers();
        String name = System.getProperty("activity", "com.vallenix.busapp.activity.LoadingActivity");
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // real time too, for the work of background threads (network, image decoding)
            Thread.sleep(60);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("activity " + activity.getClass().getName());
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
