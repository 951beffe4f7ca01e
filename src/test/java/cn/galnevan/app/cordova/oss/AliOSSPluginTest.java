/*
 * Runs AliOSSPlugin's upload against a local OssServer. The plugin's static endpoint is pointed at
 * the server's port, and its static client is cleared so that the next upload builds a client for
 * that endpoint. Uploads are checked by reading the stored objects back. A wrong secret is checked
 * through the server's SignatureDoesNotMatch answer and the plugin's UPLOAD_FAILURE error.
 */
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
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import oss.OssServer;

@RunWith(RobolectricTestRunner.class)
public class AliOSSPluginTest {

    @Test
    public void uploadPutsEachImageWithTheConfigKeysAndAnswersWhenStoredOrFailed() throws Exception {
        // Port 0 lets the server take any free port, which it returns.
        int port = OssServer.start(0);
        PageBridge b = PageBridge.open(null);
        CordovaWebView appView = ReflectionHelpers.getField(b.page, "appView");
        // Fetching the plugin creates it, which fills the static keys and endpoint from its
        // configuration before they are asserted.
        appView.getPluginManager().getPlugin("AliOSSPlugin");
        assertEquals("LOCAL_OSS_ACCESS_KEY", AliOSSPlugin.accesskey);
        assertEquals("LOCAL_OSS_SECRET_KEY", AliOSSPlugin.secretkey);
        assertEquals("http://127.0.0.1:18603", AliOSSPlugin.endpoint);
        AliOSSPlugin.endpoint = "http://127.0.0.1:" + port;
        AliOSSPlugin.ossClient = null;

        File image = new File(b.activity.getCacheDir(), "head.jpg");
        File back = new File(b.activity.getCacheDir(), "back.jpg");
        Files.write(image.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        Files.write(back.toPath(), "back bytes".getBytes(StandardCharsets.UTF_8));
        String req = "{\"bucket\":\"bus-user\",\"remotePath\":\"head/7.jpg\",\"images\":[\"" + image.getPath() + "\"]}";
        // The request object travels as one quoted JSON string inside the argument array.
        assertTrue(b.exec("AliOSSPlugin", "upload", "[" + JSONObject.quote(req) + "]").ok());
        // A single image is stored at remotePath itself, not under a folder.
        assertArrayEquals(Files.readAllBytes(image.toPath()), OssServer.object("bus-user", "head/7.jpg"));
        // Several images go into remotePath as a folder, each under its own name.
        String two = "{\"bucket\":\"bus-user\",\"remotePath\":\"card/7\",\"images\":[\"" + image.getPath() + "\",\"" + back.getPath() + "\"]}";
        assertTrue(b.exec("AliOSSPlugin", "upload", "[" + JSONObject.quote(two) + "]").ok());
        assertArrayEquals(Files.readAllBytes(image.toPath()), OssServer.object("bus-user", "card/7/head.jpg"));
        assertArrayEquals(Files.readAllBytes(back.toPath()), OssServer.object("bus-user", "card/7/back.jpg"));

        // The client is cleared again; otherwise the one built with the right secret would keep
        // signing requests.
        AliOSSPlugin.secretkey = "WRONG_SECRET";
        AliOSSPlugin.ossClient = null;
        // A new object key keeps the object stored earlier from satisfying the null check.
        req = req.replace("head/7.jpg", "head/8.jpg");
        PageBridge.Result failed = b.exec("AliOSSPlugin", "upload", "[" + JSONObject.quote(req) + "]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), failed.status);
        assertEquals("UPLOAD_FAILURE", new JSONObject((String) failed.message).getString("ERRCD"));
        assertTrue(OssServer.answers().contains("PUT /bus-user/head/8.jpg SignatureDoesNotMatch"));
        assertNull(OssServer.object("bus-user", "head/8.jpg"));
    }
}
