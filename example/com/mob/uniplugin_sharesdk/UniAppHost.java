package com.mob.uniplugin_sharesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/*
  Stands in for the uni-app runtime that loads this plugin, with Robolectric as the Android side:
  it puts the app manifest's meta-data and the installed client apps in place, starts the app hook,
  runs the module on a started Activity and calls its @UniJSMethod methods as the JavaScript does.
  Run: mvn -q test -Dtest=UniAppHost -Dcalls=example/calls.json
*/
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {
    /**
     * Set by start. Calling call before start invokes on null and throws NullPointerException.
     */
    private MobShareSDKModule module;

    public void start(JSONObject metaData, JSONArray installed) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : metaData.entrySet()) {
            // Booleans stay booleans. Every other value goes in as its string, so a number 42 is
            // read back as "42", not as an int.
            if (entry.getValue() instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Written into the package info Robolectric keeps before the app hook runs, so whatever
        // the hook reads from the manifest's meta-data is already there.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle;
        for (Object packageName : installed) {
            // Each entry must be a string; any other type throws ClassCastException.
            install((String) packageName);
        }
        new ShareSDK_AppProxy().onCreate(app);
        // Lets background work the hook started finish before the module is built.
        finishAsyncTasks();
        module = new MobShareSDKModule();
        // setup() takes the Activity through create, start and resume, so the module's context is
        // a live Activity.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    // Marks a client app installed on the device.
    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // Calls the module's @UniJSMethod of that name and answers what its JSCallback received.
    public List<Object> call(String method, JSONObject options) throws Exception {
        List<Object> answers = new ArrayList<>();
        // The callback keeps adding to this list after call returns, so an answer that comes
        // later, such as a cancel, is still appended to the returned list.
        JSCallback callback = answers::add;
        // Every public method of that name with the annotation is invoked. An unknown name invokes
        // nothing and answers an empty list.
        for (Method jsMethod : MobShareSDKModule.class.getMethods()) {
            if (jsMethod.getName().equals(method) && jsMethod.isAnnotationPresent(UniJSMethod.class)) {
                // Passes only (options, callback), so a method with another parameter list throws
                // IllegalArgumentException. An exception from the method itself arrives wrapped in
                // InvocationTargetException.
                jsMethod.invoke(module, options, callback);
            }
        }
        // Answers given from AsyncTask results reach the list only after this.
        finishAsyncTasks();
        return answers;
    }

    // Waits for the AsyncTasks started so far, then runs the main looper for their results.
    private static void finishAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so countDown runs once every task
        // queued before it has ended. Tasks on other executors are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The await result is ignored: after 10 seconds it carries on whether or not the tasks
        // ended.
        done.await(10, TimeUnit.SECONDS);
        // Runs what the tasks posted to the main thread, such as their onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // The file holds "metaData" (an object), "installed" (an array of package names) and
        // "calls" (each with "method" and "options").
        String calls = System.getProperty("calls", "example/calls.json");
        JSONObject input = JSON.parseObject(new String(Files.readAllBytes(Paths.get(calls)), StandardCharsets.UTF_8));
        start(input.getJSONObject("metaData"), input.getJSONArray("installed"));
        for (Object item : input.getJSONArray("calls")) {
            JSONObject call = (JSONObject) item;
            // Prints one line per answer, as "method -> answer JSON"; a call with no answer prints
            // nothing.
            for (Object answer : call(call.getString("method"), call.getJSONObject("options"))) {
                System.out.println(call.getString("method") + " -> " + JSON.toJSONString(answer));
            }
        }
    }
}
