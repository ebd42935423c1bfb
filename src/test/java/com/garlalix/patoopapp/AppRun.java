package com.garlalix.patoopapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.StubServer;

/**
 * Runs the app against the stand-in server. Commands (from the arguments, ';'-separated, else one a
 * line on stdin): tap ID_NAME|TEXT, back, text, shot NAME, quit.
 */
public class AppRun {
    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        System.setProperty("apprun.cmds", String.join(" ", args).trim()); // the Session runs in Robolectric's class loader
        StubServer server = StubServer.start(0, Paths.get("stubs/data"));
        server.useAsProxy();
        Result r = new JUnitCore().run(Session.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.out.println("requests served: " + server.requests);
        System.out.println("total " + (System.currentTimeMillis() - t0) + " ms");
        server.close();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

        @Test
        public void run() throws Exception {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("SDK " + android.os.Build.VERSION.SDK_INT + ", app " + RuntimeEnvironment.getApplication().getPackageName());
            start(launch);
            settle();
            String script = System.getProperty("apprun.cmds", "");
            BufferedReader in = new BufferedReader(script.isEmpty() ? new InputStreamReader(System.in, "UTF-8")
                    : new java.io.StringReader(script.replace(';', '\n')));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                System.out.println("> " + line.trim());
                String[] cmd = line.trim().split("\\s+", 2);
                try {
                    if (cmd[0].equals("tap")) tap(cmd[1]);
                    else if (cmd[0].equals("back")) top().onBackPressed();
                    else if (cmd[0].equals("shot")) shot(cmd[1]);
                    else if (!cmd[0].equals("text")) { System.out.println("? " + line); continue; }
                    settle();
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
            }
        }

        Activity top() { return stack.peek().get(); }

        @SuppressWarnings("unchecked")
        void start(Intent intent) throws Exception {
            if (intent.getComponent() == null) { System.out.println("(outside intent: " + intent + ")"); return; }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.peek().pause().stop();
            System.out.println("-> " + cls.getSimpleName());
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        }

        /** Runs the main looper (simulated clock ~5x real time) until the screen text is stable. */
        void settle() throws Exception {
            long start = System.currentTimeMillis(), stableSince = start;
            String last = null;
            while (System.currentTimeMillis() - start < 20000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) start(next);
                while (stack.size() > 1 && top().isFinishing()) { stack.pop().pause().stop().destroy(); stack.peek().restart().resume(); }
                for (ActivityController<?> c : stack) if (c.get().isFinishing() && c != stack.peek()) { stack.remove(c); c.destroy(); break; }
                String now = screen();
                if (!now.equals(last)) { last = now; stableSince = System.currentTimeMillis(); }
                else if (System.currentTimeMillis() - stableSince > 1000) break;
                Thread.sleep(50);
            }
            System.out.println("== " + top().getClass().getSimpleName() + "\n" + last);
        }

        View[] roots() {
            Dialog d = ShadowDialog.getLatestDialog();
            View a = top().getWindow().getDecorView();
            return d != null && d.isShowing() ? new View[] {d.getWindow().getDecorView(), a} : new View[] {a};
        }

        String screen() {
            StringBuilder sb = new StringBuilder();
            for (View r : roots()) dump(r, sb);
            return sb.toString();
        }

        void dump(View v, StringBuilder sb) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                String id = v.getId() > 0 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
                sb.append("  ").append(id).append(((TextView) v).getText()).append('\n');
            }
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
        }

        void tap(String what) {
            int id = top().getResources().getIdentifier(what, "id", top().getPackageName());
            for (View r : roots()) {
                View v = id != 0 ? r.findViewById(id) : find(r, what);
                while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                if (v != null) { v.performClick(); return; }
            }
            throw new IllegalArgumentException("nothing to tap: " + what);
        }

        View find(View v, String text) { // first shown TextView whose text contains text
            if (v.getVisibility() != View.VISIBLE) return null;
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
            return null;
        }

        void shot(String name) throws Exception {
            View root = top().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(top().getWindow(), b, r -> {}, new Handler(Looper.getMainLooper()));
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog(); // a dialog or sheet has its own window: drawn centred over the activity
            if (d != null && d.isShowing()) {
                View top = d.getWindow().getDecorView();
                Bitmap over = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
                PixelCopy.request(d.getWindow(), over, r -> {}, new Handler(Looper.getMainLooper()));
                shadowOf(Looper.getMainLooper()).idle();
                new android.graphics.Canvas(b).drawBitmap(over, (b.getWidth() - over.getWidth()) / 2f, (b.getHeight() - over.getHeight()) / 2f, null);
            }
            File f = new File("target/screens/" + name + ".png");
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
            System.out.println("saved " + f);
        }
    }
}
