package com.talvitia.intellectmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.main.activity.MainActivity;
import com.talvitia.intellectmaster.view.main.activity.WelcomeActivity;
import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;

import java.net.URI;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, on the port of the app's baseUrl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        if (server == null) {
            int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.baseUrl)).getPort();
            server = new StandInServer(port, Paths.get("stubs/server/questions.json"));
            server.start();
        }
        server.setCooldownSeconds(3);
    }

    @After
    public void closeActivities() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        Glide.tearDown();
        RxJavaHooks.reset();
    }

    /** Runs the app's requests on the thread that makes them, so that idle() delivers their replies. */
    protected static void syncRequests() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the app from its launcher; returns the main window it opens. */
    protected MainActivity launch() {
        start(WelcomeActivity.class, null);
        return next(MainActivity.class);
    }

    /** The activity the app asked to start last, which must be a cls, started. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected Intent nextIntent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        return intent;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what was posted for then. */
    protected void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the login screen with this phone number; returns the stored token. */
    protected String login(String phone) {
        OneKeyLoginActivity login = start(OneKeyLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.inputedit)).setText(phone);
        login.findViewById(R.id.inputbtn).performClick();
        waitFor("login", login::isFinishing);
        return SharedUtil.getString("userID");
    }

    /** Makes the user a member for days more days on the server, and lets the app read it back. */
    protected void becomeMember(String token, int days) {
        server.setDueTime(token, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L * days)));
        boolean[] done = {false};
        MainActivity.getUserInfo("intellectmaster", () -> done[0] = true);
        waitFor("user info", () -> done[0]);
    }

    /** Waits for the app to start an activity, and returns its intent. */
    protected Intent awaitIntent() {
        waitFor("an activity to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextIntent();
    }

    /** The chat as the adapter shows it, a row each: "L:" for the robot's bubbles, "R:" for the user's. */
    protected static List<String> chat(RecyclerView rl) {
        RecyclerView.Adapter adapter = rl.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rl, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add((adapter.getItemViewType(i) == 0 ? "L:" : "R:")
                    + ((TextView) holder.itemView.findViewById(R.id.tv_chatcontent)).getText());
        }
        return rows;
    }

    /** Taps link index (0: 热门问题, 1: 教程) of the welcome bubble, the chat's first row. */
    protected static void tapWelcomeLink(RecyclerView rl, int index) {
        RecyclerView.ViewHolder holder = rl.getAdapter().createViewHolder(rl, 0);
        rl.getAdapter().bindViewHolder(holder, 0);
        TextView welcome = holder.itemView.findViewById(R.id.tv_chatcontent);
        ((Spanned) welcome.getText()).getSpans(0, welcome.length(), ClickableSpan.class)[index].onClick(welcome);
    }

    protected static String last(List<String> rows) {
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1);
    }

    /** Launches the app and opens its my tab; returns the tab's view. */
    protected View myTab() {
        MainActivity main = launch();
        main.findViewById(R.id.tabmy).performClick();
        idle();
        return tab(main, 2);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static View tab(FragmentActivity activity, int index) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("tab" + index);
        return fragment == null || fragment.isHidden() ? null : fragment.getView();
    }
}
