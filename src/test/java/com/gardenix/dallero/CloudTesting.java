package com.gardenix.dallero;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.model.ResponseBody;
import com.gardenix.dallero.model.ScriptData;
import com.gardenix.dallero.model.api.CloudApi;
import com.gardenix.dallero.model.api.CloudService;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.robolectric.util.ReflectionHelpers;
import rx.Observable;
import stubs.CloudServer;

/**
 * For the tests that reach the cloud stand-in: starts it before CloudApi is first created, uploads
 * programs through CloudApi as the editor does, and reads what the server and the screens give.
 */
public class CloudTesting {

    public static void start() throws Exception {
        Config.BASE_URL = CloudServer.start();
    }

    /** An image upload, then the program; gives the stored program with its share code. */
    public static ScriptData upload(String name, String devId, int mode) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        RequestBody image = RequestBody.create(MediaType.parse("application/octet-stream"), png.toByteArray());
        int bcId = CloudApi.getInstance().uploadIma(MultipartBody.Part.createFormData("photo", "p.jpg", image))
                .toBlocking().first().getBcs().get(0).getBcId();
        return CloudApi.getInstance().uploadNode(bcId, name, "", devId, "<xml>" + name + "</xml>", String.valueOf(mode))
                .toBlocking().first().getBcs().get(0);
    }

    /** The stored program under this share code, as the server gives it now. */
    public static ScriptData find(String shareId) {
        return CloudApi.getInstance().getScriptByShareId(shareId, Config.mode).toBlocking().first().getBcs().get(0);
    }

    public static List<String> names(Observable<ResponseBody> call) {
        List<String> names = new ArrayList<String>();
        for (ScriptData data : call.toBlocking().first().getBcs()) names.add(data.getName());
        return names;
    }

    /** The next call of this CloudService method gets this reply, not the server's; later calls reach the server. */
    public static void answerOnce(final String method, final Observable<ResponseBody> reply) {
        final Object server = ReflectionHelpers.getField(CloudApi.getInstance(), "mCloudService");
        ReflectionHelpers.setField(CloudApi.getInstance(), "mCloudService", Proxy.newProxyInstance(
                CloudService.class.getClassLoader(), new Class<?>[]{CloudService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
                        if (!called.getName().equals(method)) return called.invoke(server, args);
                        ReflectionHelpers.setField(CloudApi.getInstance(), "mCloudService", server);
                        return reply;
                    }
                }));
    }

    /** The text of the progress notice over the activity's content, or null. */
    public static String notice(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return content.getChildCount() > 1 ? ((TextView) last).getText().toString() : null;
    }
}
