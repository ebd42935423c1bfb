/*
 * Drives the app under Robolectric from a command script and prints what each screen shows. main
 * starts a StubServer that serves files from stubs/data. It passes the commands, and the server's
 * collection of open requests, to Session through system properties. It then runs Session with
 * JUnitCore and exits with its status. Session keeps a stack of activity controllers that mirrors
 * the app's back stack. After each command, settle advances the main looper and starts or destroys
 * activities as the app asks. It prints the screen text once that text has stopped changing.
 */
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
import org.robolectric.util.ReflectionHelpers;
import stubs.StubServer;

/**
 * Runs the app against the stand-in server. Commands (from the arguments, ';'-separated, else one a
 * line on stdin): tap ID_NAME|TEXT[#N] (the N-th shown one), type ID_NAME TEXT, scroll ID_NAME N, back,
 * text, shot NAME, quit. Only shown, enabled views are tapped; the shown dialogs are read topmost
 * first, and back goes to the topmost; each snackbar and toast is printed as it shows.
 */
public class AppRun {
    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        // Joined with spaces so that the ';' separators survive; run turns them into line breaks.
        System.setProperty("apprun.cmds", String.join(" ", args).trim()); // the Session runs in Robolectric's class loader
        StubServer server = StubServer.start(0, Paths.get("stubs/data"));
        server.useAsProxy();
        // settle treats a non-empty collection as a request still open and keeps waiting.
        System.getProperties().put("apprun.busy", server.busy); // a JDK class: the same in both class loaders
        // Failures come back in the Result rather than as thrown exceptions, so they can be
        // printed below.
        Result r = new JUnitCore().run(Session.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.out.println("requests served: " + server.requests);
        System.out.println("total " + (System.currentTimeMillis() - t0) + " ms");
        server.close();
        // Status 0 only when the session passed, otherwise 1.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * A fixed 360x640 dp xhdpi screen gives the same layout on every run. Native graphics renders
     * real pixels for shot to copy.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        /**
         * The head is the shown screen. start pushes onto it, and settle pops finished screens.
         */
        final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        /**
         * The snackbar texts seen on the last pass, so each one prints once while it stays up.
         */
        Set<String> snackbars = new HashSet<>();
        /**
         * How many of the shadow's shown toasts have been printed so far.
         */
        int toasts;

        @Test
        public void run() throws Exception {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("SDK " + android.os.Build.VERSION.SDK_INT + ", app " + RuntimeEnvironment.getApplication().getPackageName());
            start(launch);
            // No cap on simulated time, so delayed launches such as a splash timer can run out.
            settle(Long.MAX_VALUE);
            String script = System.getProperty("apprun.cmds", "");
            // Commands come from the property when it is set, otherwise line by line from stdin in
            // UTF-8.
            BufferedReader in = new BufferedReader(script.isEmpty() ? new InputStreamReader(System.in, "UTF-8")
                    : new java.io.StringReader(script.replace(';', '\n')));
            // Stops at end of input, at "quit", or once the last activity has closed and the stack
            // is empty.
            for (String line; !stack.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                System.out.println("> " + line.trim());
                // cmd splits off the verb, and arg splits the rest into a target and its text. For
                // example, "type search two words" gives arg ["search", "two words"]. With no
                // argument, arg is cmd itself.
                String[] cmd = line.trim().split("\\s+", 2), arg = cmd.length > 1 ? cmd[1].split("\\s+", 2) : cmd;
                try {
                    if (cmd[0].equals("tap")) tap(cmd[1]);
                    else if (cmd[0].equals("type")) type(pick(arg[0]), arg.length > 1 ? arg[1] : "");
                    else if (cmd[0].equals("scroll")) scroll(pick(arg[0]), Integer.parseInt(arg[1]));
                    else if (cmd[0].equals("back")) { if (dialogs().isEmpty()) top().onBackPressed(); else dialogs().get(0).onBackPressed(); }
                    else if (cmd[0].equals("shot")) shot(cmd[1]);
                    else if (!cmd[0].equals("text")) { System.out.println("? " + line); continue; }
                    settle(cmd[0].equals("back") ? 1000 : Long.MAX_VALUE); // two backs come within the app's 2 s
                } catch (Exception e) {
                    // A failed command is printed and the session goes on to the next line.
                    System.out.println("! " + e);
                }
            }
        }

        Activity top() { return stack.peek().get(); }

        @SuppressWarnings("unchecked")
        void start(Intent intent) throws Exception {
            // An intent with no explicit component, such as a link or store intent, is printed and
            // not followed.
            if (intent.getComponent() == null) { System.out.println("(outside intent: " + intent + ")"); return; }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Pauses and stops the current screen first, as a real launch would, before the new
            // one is set up and resumed.
            if (!stack.isEmpty()) stack.peek().pause().stop();
            System.out.println("-> " + cls.getSimpleName());
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        }

        /**
         * Runs the main looper (simulated clock ~5x real time, at most simMs ahead) until the screen text is
         * stable and no request to the stand-in is open.
         */
        void settle(long simMs) throws Exception {
            long start = System.currentTimeMillis(), stableSince = start;
            String last = null;
            // The loop is capped at 20 s of real time. Each pass advances 250 ms of simulated time
            // and then sleeps 50 ms, which gives roughly five times real speed.
            for (long sim = 0; System.currentTimeMillis() - start < 20000; sim += 250) {
                // Once sim reaches simMs, the clock stops and only work already due runs. With
                // simMs 1000, four passes advance 250 ms each.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(sim < simMs ? 250 : 0));
                // Activities the app started during this pass are pushed in the order they were
                // started.
                for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) start(next);
                // A finishing top screen is destroyed, and the one below it restarts and resumes,
                // as when the user returns to it.
                while (stack.size() > 1 && top().isFinishing()) { stack.pop().pause().stop().destroy(); stack.peek().restart().resume(); }
                // Removes at most one finished screen below the top per pass. The break stops
                // iteration right after the deque is changed.
                for (ActivityController<?> c : stack) if (c.get().isFinishing() && c != stack.peek()) { stack.remove(c); c.destroy(); break; }
                // The last screen finishing means the app has closed. The empty stack then ends
                // run's loop.
                if (top().isFinishing()) { stack.pop().pause().stop().destroy(); System.out.println("(app closed)"); return; }
                messages();
                String now = screen();
                // A text change or an open request restarts the one-second quiet window that ends
                // the wait.
                if (!now.equals(last) || !((Collection<?>) System.getProperties().get("apprun.busy")).isEmpty()) {
                    last = now;
                    stableSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - stableSince > 1000) break;
                Thread.sleep(50);
            }
            // Prints the top screen's name and its last text, which may still be changing if the
            // 20 s cap was hit.
            System.out.println("== " + top().getClass().getSimpleName() + "\n" + last);
        }

        /** Prints each snackbar as it shows and each new toast. */
        void messages() {
            Set<String> now = new HashSet<>();
            // Collects snackbar texts from every shown window by the Material snackbar_text id.
            for (View r : roots()) for (View v : shown(r, R.id.snackbar_text, null)) now.add(((TextView) v).getText().toString());
            for (String m : now) if (!snackbars.contains(m)) System.out.println("(snackbar) " + m);
            snackbars = now;
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // The shadow's list only grows, so indexing it from toasts prints each toast once. Its
            // text is read from the shadow by reflection.
            for (; toasts < shown.size(); toasts++) System.out.println("(toast) " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }

        /** The shown dialogs, topmost first. */
        List<Dialog> dialogs() {
            List<Dialog> l = new ArrayList<>();
            // Moving a dialog to the front each time it appears puts the most recently shown one
            // on top, and hidden dialogs are dropped. For example, A, B, then A again gives [A,
            // B].
            for (Dialog d : ShadowDialog.getShownDialogs()) { l.remove(d); if (d.isShowing()) l.add(0, d); }
            return l;
        }

        List<View> roots() { // the dialogs' windows, then the activity's
            List<View> l = new ArrayList<>();
            for (Dialog d : dialogs()) l.add(d.getWindow().getDecorView());
            l.add(top().getWindow().getDecorView());
            return l;
        }

        String screen() {
            StringBuilder sb = new StringBuilder();
            for (View r : roots()) dump(r, sb);
            return sb.toString();
        }

        void dump(View v, StringBuilder sb) {
            // A hidden or gone view is skipped along with all of its children.
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                // getId() > 0 leaves out views with no id. The tag is the resource name that tap
                // and pick accept.
                String id = v.getId() > 0 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
                sb.append("  ").append(id).append(((TextView) v).getText()).append('\n');
            }
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
        }

        void tap(String what) {
            View v = pick(what);
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            if (!v.isClickable() || !v.isEnabled()) throw new IllegalArgumentException("not tappable (disabled): " + what);
            v.performClick();
        }

        /** The N-th (what#N, else the first) shown view with that id, or TextView containing that text. */
        View pick(String what) {
            // Splits only at a '#' followed by digits at the end. "title#2" gives ["title", "2"],
            // while "#tag" keeps its '#'.
            String[] w = what.split("#(?=\\d+$)");
            // getIdentifier returns 0 when no id has that name, and shown then matches by text
            // instead.
            int n = w.length > 1 ? Integer.parseInt(w[1]) : 1, id = top().getResources().getIdentifier(w[0], "id", top().getPackageName());
            List<View> all = new ArrayList<>();
            for (View r : roots()) all.addAll(shown(r, id, w[0]));
            // n counts from 1. "title#3" with only two matches throws "(only 2 shown)".
            if (all.size() < n || n < 1) throw new IllegalArgumentException("not shown: " + what + (all.isEmpty() ? "" : " (only " + all.size() + " shown)"));
            return all.get(n - 1);
        }

        /** Shown views under v with that id, or (id 0) TextViews whose text contains text. */
        List<View> shown(View v, int id, String text) {
            List<View> l = new ArrayList<>();
            if (v.getVisibility() != View.VISIBLE) return l;
            // When an id is given, views match by id alone and their text is ignored.
            if (id != 0 ? v.getId() == id : v instanceof TextView && ((TextView) v).getText().toString().contains(text)) l.add(v);
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(shown(((ViewGroup) v).getChildAt(i), id, text));
            return l;
        }

        void type(View v, String text) {
            if (!(v instanceof EditText) || !v.isEnabled()) throw new IllegalArgumentException("not an enabled edit field: " + v);
            ((EditText) v).setText(text);
        }

        void scroll(View list, int n) {
            // Items brought into view get laid out during the settle that follows the command.
            if (list instanceof AdapterView) ((AdapterView<?>) list).setSelection(n);
            else if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(n);
            else throw new IllegalArgumentException("not a list: " + list);
        }

        void shot(String name) throws Exception {
            View root = top().getWindow().getDecorView();
            // Sized to the activity's laid-out window: 360x640 dp at xhdpi gives 720x1280 pixels.
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(top().getWindow(), b, r -> {}, new Handler(Looper.getMainLooper()));
            // PixelCopy delivers on the main looper, so idling it fills b before any dialog is
            // drawn over it.
            shadowOf(Looper.getMainLooper()).idle();
            List<Dialog> ds = dialogs(); // a dialog or sheet has its own window: drawn centred over the activity
            // Goes from the lowest dialog to the topmost, so the top one is drawn last and covers
            // the others.
            for (int i = ds.size() - 1; i >= 0; i--) {
                Dialog d = ds.get(i);
                View top = d.getWindow().getDecorView();
                Bitmap over = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
                PixelCopy.request(d.getWindow(), over, r -> {}, new Handler(Looper.getMainLooper()));
                shadowOf(Looper.getMainLooper()).idle();
                // Centres the dialog on the screen. A 720x600 window on a 720x1280 screen is drawn
                // at (0, 340).
                new android.graphics.Canvas(b).drawBitmap(over, (b.getWidth() - over.getWidth()) / 2f, (b.getHeight() - over.getHeight()) / 2f, null);
            }
            File f = new File("target/screens/" + name + ".png");
            // Creates target/screens under the working directory when it is missing.
            f.getParentFile().mkdirs();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
            System.out.println("saved " + f);
        }
    }
}
