package cn.galnevan.app.cordova.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.galnevan.app.PageBridge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import oss.OssServer;

@RunWith(RobolectricTestRunner.class)
public class AliOSSPluginTest {

    private static void awaitAnswer(String answer) {
        PageBridge.until(() -> OssServer.answers().contains(answer));
    }

    @Test
    public void uploadPutsTheImageWithTheConfigKeysAndWrongKeysStoreNothing() throws Exception {
        int port = OssServer.start(0);
        PageBridge b = PageBridge.open(null);
        CordovaWebView appView = ReflectionHelpers.getField(b.page, "appView");
        appView.getPluginManager().getPlugin("AliOSSPlugin");
        assertEquals("LOCAL_OSS_ACCESS_KEY", AliOSSPlugin.accesskey);
        assertEquals("LOCAL_OSS_SECRET_KEY", AliOSSPlugin.secretkey);
        assertEquals("http://127.0.0.1:18603", AliOSSPlugin.endpoint);
        AliOSSPlugin.endpoint = "http://127.0.0.1:" + port;
        AliOSSPlugin.ossClient = null;

        File image = new File(b.activity.getCacheDir(), "head.jpg");
        Files.write(image.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        String req = "{\"bucket\":\"bus-user\",\"remotePath\":\"head/7.jpg\",\"images\":[\"" + image.getPath() + "\"]}";
        assertTrue(b.exec("AliOSSPlugin", "upload", "[" + JSONObject.quote(req) + "]").ok());
        awaitAnswer("PUT /bus-user/head/7.jpg 200");
        assertArrayEquals(Files.readAllBytes(image.toPath()), OssServer.object("bus-user", "head/7.jpg"));

        AliOSSPlugin.secretkey = "WRONG_SECRET";
        AliOSSPlugin.ossClient = null;
        req = req.replace("head/7.jpg", "head/8.jpg");
        assertTrue(b.exec("AliOSSPlugin", "upload", "[" + JSONObject.quote(req) + "]").ok());
        awaitAnswer("PUT /bus-user/head/8.jpg SignatureDoesNotMatch");
        assertNull(OssServer.object("bus-user", "head/8.jpg"));
    }
}
