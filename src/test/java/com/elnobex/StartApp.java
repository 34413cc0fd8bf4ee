package com.elnobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elnobex.backend.Backend;
import com.elnobex.testing.PlayServices;
import com.elnobex.testing.TestBackend;
import com.google.gson.JsonParser;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * README's start command: starts the app as a launcher tap does, under Robolectric, through its
 * real Application (DAWApp) and manifest, and prints what each screen it reaches shows, following
 * every screen the app opens next.
 *
 * <pre>mvn -B -o -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.elnobex.StartApp -Drobolectric.usePreinstrumentedJars=false</pre>
 *
 * The backend stand-in is up. Add -Dstart.onboarded=true to start as someone who has seen the
 * onboarding, or -Dstart.user=email:password to start signed in (the account is made if new).
 */
public class StartApp {

    /**
     * Caps the chain of screens, so a screen that keeps opening others still ends the run after
     * six.
     */
    private static final int MAX_SCREENS = 6;
    /**
     * Wall-clock wait per screen for the next activity; with 50 ms sleeps, that is up to about 200
     * looper passes.
     */
    private static final long WAIT_MS = 10_000;

    public static void main(String[] args) {
        // Request.method runs just run of Session under its RobolectricTestRunner, so the Config
        // shadows apply; each failure is printed, and the exit code reflects success.
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("The start stopped: " + failure.getException());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Shadows for Play services tokens and SMS, with those packages instrumented so that
     * Robolectric can replace their classes.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {PlayServices.Tokens.class, PlayServices.Sms.class},
            instrumentedPackages = {"com.google.android.gms.cloudmessaging", "com.google.android.gms.auth.api.phone"})
    public static class Session {

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Backend backend = TestBackend.start();
            // The backend's own language settings (what getlanguageDetails answers).
            backend.setReference("getlanguageDetails", JsonParser.parseString(
                    "{\"location\":\"SG\",\"currentLanguage\":\"en\",\"mixpanelEnabled\":true,"
                            + "\"availableLanguages\":[{\"langCode\":\"en\",\"langName\":\"English\"},"
                            + "{\"langCode\":\"th\",\"langName\":\"Thai\"},{\"langCode\":\"vi\",\"langName\":\"Vietnamese\"}]}"));
            System.out.println("Backend stand-in: " + backend.baseUrl());
            // A start.user sign-in also sets the onboarding flag, so either property starts past
            // onboarding; commit writes synchronously, so the flag is in place before launch.
            if (Boolean.getBoolean("start.onboarded") || System.getProperty("start.user") != null) {
                app.getSharedPreferences("DA_Preferences", 0).edit().putBoolean("onboarding_complete", true).commit();
            }
            String user = System.getProperty("start.user");
            // Only the email:password form signs in; the split limit of 2 keeps any further colons
            // in the password.
            if (user != null && user.contains(":")) {
                String[] emailPassword = user.split(":", 2);
                System.out.println("Signed in as " + emailPassword[0] + " (uid "
                        + TestBackend.signIn(emailPassword[0], emailPassword[1]) + ")");
            }

            // The same intent a launcher tap sends: MAIN and LAUNCHER, limited to this app's
            // package.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            if (launcher == null) {
                System.out.println("The manifest declares no launcher activity.");
                return;
            }
            String name = launcher.activityInfo.name;
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Launcher " + name + " is not in the build yet.");
                return;
            }
            // The package manager gives only the class name, so the intent is pointed at that
            // class explicitly.
            launch.setClassName(app, name);
            Intent next = launch;
            for (int screen = 1; screen <= MAX_SCREENS && next != null; screen++) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
                Activity activity = controller.get();
                // Waiting before printing lets the print show the screen's state after it acted,
                // including whether it finished itself.
                next = waitForNext(app, activity);
                print(screen, activity);
                // An intent without a component cannot be mapped to a class, so the chain stops
                // there.
                if (next == null || next.getComponent() == null) {
                    break;
                }
                try {
                    cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("Next screen " + next.getComponent().getClassName() + " is not in the build yet.");
                    break;
                }
            }
        }

        /** Runs the main looper until the activity opens another screen, or it stays put. */
        private Intent waitForNext(Application app, Activity activity) throws InterruptedException {
            long end = System.currentTimeMillis() + WAIT_MS;
            while (System.currentTimeMillis() < end) {
                // Idling runs the work posted to the main looper; getNextStartedActivity then
                // consumes the started intent, so the same intent is never followed twice.
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                // The sleep gives work on other threads, such as backend calls, time to post back
                // before the next pass.
                Thread.sleep(50);
            }
            return null;
        }

        private void print(int screen, Activity activity) {
            System.out.println();
            System.out.println("Screen " + screen + ": " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            // A LinkedHashSet keeps first-seen order and drops repeats, so text reached twice, for
            // instance through a dialog fragment and the latest dialog, prints once.
            Set<String> lines = new LinkedHashSet<>();
            collect(activity.getWindow().getDecorView(), lines);
            if (activity instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    // Only a dialog fragment whose dialog is showing adds lines.
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                            && ((DialogFragment) f).getDialog().isShowing()) {
                        lines.add("[dialog " + f.getClass().getSimpleName() + "]");
                        collect(((DialogFragment) f).getDialog().getWindow().getDecorView(), lines);
                    }
                }
            }
            // Catches a plain Dialog shown outside any fragment through Robolectric's record of
            // the latest dialog.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                lines.add("[dialog]");
                collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), lines);
            }
            // Flutter screens draw no Android text here, so the registered plug-in class names are
            // listed instead, joined by ", ".
            if (activity instanceof FlutterActivity && ((FlutterActivity) activity).getFlutterEngine() != null) {
                StringBuilder plugins = new StringBuilder();
                for (FlutterPlugin plugin : ((FlutterActivity) activity).getFlutterEngine().getPlugins().all()) {
                    plugins.append(plugins.length() == 0 ? "" : ", ").append(plugin.getClass().getSimpleName());
                }
                lines.add("Flutter home (the Dart UI does not run here); plug-ins registered: " + plugins);
            }
            if (lines.isEmpty()) {
                // A screen with no text still gets a line naming its superclass.
                lines.add("(shows no text; a " + activity.getClass().getSuperclass().getSimpleName() + ")");
            }
            for (String line : lines) {
                System.out.println("  " + line);
            }
        }

        private void collect(View view, Set<String> out) {
            // isShown is false when the view or any ancestor is not visible, so a hidden subtree
            // is skipped as a whole.
            if (view == null || !view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                CharSequence text = tv.getText();
                // An empty text falls back to the hint, if any.
                if (text != null && text.length() > 0) {
                    out.add(view.getClass().getSimpleName() + ": " + text);
                } else if (tv.getHint() != null) {
                    out.add(view.getClass().getSimpleName() + " (hint): " + tv.getHint());
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), out);
                }
            }
        }
    }
}
