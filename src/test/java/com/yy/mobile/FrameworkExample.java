/*
 * Walks an app through the library under Robolectric and prints each result instead of asserting.
 * BasicConfig is set first, because classes such as MLog and CommonPref read it. Then it runs a
 * DNS lookup, an https rewrite, a toast and an event bus.
 */
package com.yy.mobile;

import android.app.Application;
import android.widget.TextView;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.http.OkHttpDns;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.rxbus.RxBehaviorRelay;
import com.yy.mobile.ui.widget.SuccessAndFailToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * An app's use of the library, run under Robolectric: mvn -B test -Dtest=FrameworkExample
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkExample {

    @Test
    public void run() throws Exception {
        // the app's part: its context, its build type, and NetStackCheck's DNS servers on this machine
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        BasicConfig.getInstance().setDebuggable(true);
        // A port given to the JVM with -D wins; 15353 is used only when none is given.
        if (System.getProperty("netstackcheck.dns.port") == null) {
            System.setProperty("netstackcheck.dns.port", "15353");
        }

        System.out.println("OkHttpDns lookup of localhost: " + OkHttpDns.getInstance().lookup("localhost"));

        HttpsParser.setHostMap(Collections.singletonMap("yy.com", 1));
        System.out.println("convertToHttps: " + HttpsParser.convertToHttps("http://www.yy.com/index.html"));

        SuccessAndFailToast.show(app, "Saved");
        // Robolectric keeps the last shown toast, and its view must hold a tv_text TextView.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text);
        System.out.println("toast shown: " + text.getText());

        RxBehaviorRelay bus = new RxBehaviorRelay();
        // The post comes before register, so blockingFirst returns only if the bus hands the late
        // subscriber the earlier event; otherwise it blocks.
        bus.post("sticky event");
        System.out.println("registered after the post, got: " + bus.register(String.class).blockingFirst());
    }
}
