/*
 * A developer run, started by stubs/start and outside the normal test run, that records what an
 * activity shows and then replays scripted clicks and text entry, writing every screen as plain
 * text. start() prepares a signed-in user if one is given, mounted storage, a Wi-Fi network and
 * quick media. It opens the activity and pages through its first ViewPager, then applies the
 * steps. All screen reading goes through waitShown, which pumps the main looper and returns the
 * text that dump collects from root. A Deque of ActivityControllers mirrors the activity back
 * stack; its top is always the activity being driven.
 */
package com.renvavel.fzsw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvavel.fzsw.util.VipUserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Not part of the test run: stubs/start runs it against the backend replacement. It starts the App
 * on a device on Wi-Fi whose media all play, and the launcher activity (or -Dstart.activity with
 * -Dstart.extras "key=value ..."), waits until the answers are shown and writes the visible texts
 * of a tall screen, page by page, to target/screen.txt; then, back on the first page, it takes the
 * steps "set=idName:text" and "click=idName|text" in order, following a started activity and
 * going back from a finished one, and writes the screen (or dialog) and the toast after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StartScreen {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A non-empty start.user is stored as both user id and phone, so screens that need a
        // signed-in user open as that user.
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            new VipUserCache(app).setUserId(user);
            new VipUserCache(app).setUserPhone(user);
        }
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With mounted external storage, code that checks the storage state before writing files
        // goes on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a 60000 ms duration and a 0 ms preparation delay, so players
        // prepare at once when the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A name with a dot is taken as a full class name; a bare simple name is looked up in the
        // manifest by findActivity.
        String name = System.getProperty("start.activity", "");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name.contains(".") ? name : findActivity(app, name));
        }
        // Extras and steps share this one property, with entries separated by tabs. Any entry with
        // '=' that is not a click= or set= step becomes a String extra: the key runs to the first
        // '=' and the value is the rest, so "title=a=b" puts "a=b" under "title".
        String[] steps = System.getProperty("start.extras", "").split("\t");
        for (String extra : steps) {
            if (extra.contains("=") && !extra.matches("(click|set)=.*")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // The controllers are kept so the run can pause, stop, restart or destroy the screens
        // below the top one, as steps start and finish activities.
        Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();
        Activity activity = open(intent, back);
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        // Waiting before the ViewPager lookup lets content that arrives late, including pagers
        // created after a response, be in place.
        waitShown(activity);
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pager == null || pager.getAdapter() == null) {
            out.append(dump(activity.getWindow().getDecorView(), new StringBuilder()));
        }
        // Each pass selects page i without animation and records its title and the text waitShown
        // returns. That text is the whole root, so views outside the pager repeat in every page
        // section. With an adapter of 0 pages, i equals the count at once, so no page is written.
        // After the last page the pager goes back to the page that was current first, so the steps
        // act on the screen the user would see.
        for (int i = 0, first = pager == null ? 0 : pager.getCurrentItem(); pager != null && pager.getAdapter() != null; i++) {
            if (i == pager.getAdapter().getCount()) {
                pager.setCurrentItem(first, false);
                waitShown(activity);
                break;
            }
            pager.setCurrentItem(i, false);
            out.append("-- ").append(pager.getAdapter().getPageTitle(i)).append(" --\n");
            out.append(waitShown(activity));
        }
        // The second pass runs only click= and set= entries, in the order given, after all pages
        // have been written.
        for (String step : steps) {
            if (!step.matches("(click|set)=.*")) {
                continue;
            }
            String what = step.substring(step.indexOf('=') + 1);
            if (step.startsWith("set=")) {
                // For set=, the text before the first ':' is the id name and everything after it
                // is the text, so "set=et_formInput:1:2" enters "1:2".
                View field = find(root(activity), what.substring(0, what.indexOf(':')));
                ((TextView) field).setText(what.substring(what.indexOf(':') + 1));
            } else {
                // The lookup runs in the showing dialog when there is one, so a step can press a
                // dialog button by its label.
                View view = find(root(activity), what);
                if (view == null) {
                    throw new IllegalArgumentException("no view " + what + " on " + activity.getClass().getSimpleName());
                }
                click(view);
            }
            String shown = waitShown(activity);
            // getNextStartedActivity removes the intent it returns, so the same start is never
            // followed twice. Only intents with an explicit component are followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The current top is paused and stopped but kept on the stack, as Android keeps an
                // activity below one that it starts.
                back.peek().pause().stop();
                activity = open(next, back);
                shown = "== " + activity.getClass().getSimpleName() + " ==\n" + waitShown(activity);
            } else if (activity.isFinishing() && back.size() > 1) {
                back.pop().pause().stop().destroy();
                activity = back.peek().restart().resume().get();
                shown = "== " + activity.getClass().getSimpleName() + " ==\n" + waitShown(activity);
            }
            out.append("-- ").append(step).append(" --\n").append(shown);
            // The toast is cleared once it is written, so a later step without its own toast does
            // not report it again.
            if (ShadowToast.getTextOfLatestToast() != null) {
                out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
                ShadowToast.reset();
            }
        }
        // The path is relative to the working directory, and FileWriter throws if target does not
        // exist there.
        try (PrintWriter writer = new PrintWriter(new FileWriter("target/screen.txt"))) {
            writer.print(out);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent, Deque<ActivityController<? extends Activity>> back) throws Exception {
        // Requires an explicit component. setup() takes the activity through create, start, resume
        // and visible before it is pushed.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        back.push(Robolectric.buildActivity(cls, intent).setup());
        return back.peek().get();
    }

    /** The showing dialog, else the activity's window. */
    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Clicks the view, or its nearest clickable parent, or the list item that holds it. */
    private static void click(View view) {
        // Climbing stops below an AdapterView so that a row is clicked as a list item. For
        // example, a non-clickable TextView in a ListView row climbs to the row, whose parent is
        // the list, and goes through performItemClick. That way the list's OnItemClickListener
        // fires, which performClick on the row would not do. If nothing up to the root is
        // clickable, the root is clicked anyway.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /**
     * Returns the first manifest activity whose name ends with "." plus the simple name;
     * "BookDetailActivity" matches "com.renvavel.fzsw.activity.BookDetailActivity".
     */
    private static String findActivity(android.content.Context app, String simpleName) throws Exception {
        for (android.content.pm.ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + simpleName)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + simpleName);
    }

    /** Runs the main looper until the screen's texts stay the same for a second. */
    private static String waitShown(Activity activity) throws InterruptedException {
        String last = "";
        // Each round sleeps 200 ms of real time, which lets background threads deliver, then runs
        // 200 ms of main-looper time. The loop ends after 5 unchanged rounds in a row, or after 75
        // rounds (about 15 s of sleeping) even if the text still changes. The first round compares
        // against "", so a screen that stays empty also counts as stable.
        for (int stable = 0, round = 0; stable < 5 && round < 75; round++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            String now = dump(root(activity), new StringBuilder()).toString();
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
        }
        return last;
    }

    private static StringBuilder dump(View view, StringBuilder sb) {
        // GONE and INVISIBLE views are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return sb;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        // Tab labels are left out.
        if (view instanceof ViewGroup && !(view instanceof TabLayout)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A ViewPager keeps off-screen pages as children; only the child whose left edge
                // equals the pager's scroll offset is the page on screen.
                if (!(group instanceof ViewPager) || child.getLeft() == group.getScrollX()) {
                    dump(child, sb);
                }
            }
        }
        return sb;
    }

    /**
     * Depth-first search in pre-order, where the given view itself may match; the first match
     * wins, or null if none does.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible view with this id name or this text. */
    private static View find(View view, String idOrText) {
        // getIdentifier gives 0 when no id resource has that name. Only then is the string
        // compared with exact TextView text, so a string that is an id name never matches by text.
        int id = view.getResources().getIdentifier(idOrText, "id", view.getContext().getPackageName());
        boolean match = id != 0 ? view.getId() == id
                : view instanceof TextView && idOrText.equals(((TextView) view).getText().toString());
        // A view that is not visible ends the search of its branch, even when it or a child would
        // match.
        if (view.getVisibility() != View.VISIBLE || match) {
            return match && view.getVisibility() == View.VISIBLE ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), idOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
