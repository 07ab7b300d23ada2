/*
 * Checks the my tab and the screens it opens: what it shows logged out and logged in, how the
 * member card follows the due time the server holds, the contact screen's links, email and online
 * service, and the image list adapter. Tests that depend on the hour move the device's local time
 * by replacing the default time zone, and restoreClock puts the zone back after each test. Private
 * fields of SwipeRefreshLayout and ContactmeActivity are read by reflection, to fire a refresh and
 * to wait until the contact settings have loaded.
 */
package com.talvitia.intellectmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.google.gson.Gson;
import com.talvitia.intellectmaster.adapter.MyimageAdapter;
import com.talvitia.intellectmaster.entity.Myimageentity;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.main.activity.MainActivity;
import com.talvitia.intellectmaster.view.main.activity.WebViewActivity;
import com.talvitia.intellectmaster.view.main.fragment.MyFragment;
import com.talvitia.intellectmaster.view.sonview.my.ContactmeActivity;
import com.talvitia.intellectmaster.view.sonview.my.EmailActivity;
import com.talvitia.intellectmaster.view.sonview.my.FeedbackActivity;
import com.talvitia.intellectmaster.view.sonview.my.MemberActivity;
import com.talvitia.intellectmaster.view.sonview.my.SetcentreActivity;
import com.talvitia.intellectmaster.view.sonview.my.course.CourseActivity;
import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;
import com.talvitia.intellectmaster.weight.CenterCropRoundCornerTransform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyTest extends AppTestBase {
    /**
     * Captured when the test instance is made, before any clockAt call, so that each test starts
     * from the real zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Makes the device's local time this week's dayOfWeek at hour:00, through its time zone. */
    private static void clockAt(int dayOfWeek, int hour) {
        // The wall clock is left alone; only the zone's offset moves, so local time reads the
        // chosen day and hour while currentTimeMillis stays real.
        long now = System.currentTimeMillis();
        // Working in UTC makes the offset come out as plain milliseconds between now and the
        // target instant.
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        local.setTimeInMillis(now);
        // The day moves within the calendar's current week, so the target can lie before now and
        // the offset can be negative.
        local.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        local.set(Calendar.HOUR_OF_DAY, hour);
        // Seconds and milliseconds are kept, so they cancel in the subtraction. Example: now is
        // Monday 09:30 UTC and clockAt(WEDNESDAY, 11) targets Wednesday 11:00, an offset of 2 days
        // plus 1.5 hours, that is 178,200,000 ms.
        local.set(Calendar.MINUTE, 0);
        // An offset stays within about seven days, roughly 604,800,000 ms, so the int cast cannot
        // overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) (local.getTimeInMillis() - now), "test"));
    }

    private void assertOpens(View entry, Class<?> screen) {
        entry.performClick();
        // Only the class of the started intent is checked; the screen itself is not created.
        assertEquals(screen.getName(), nextIntent().getComponent().getClassName());
    }

    private void refresh(View my) throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // is read and called, as a pull would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(my.findViewById(R.id.srl))).onRefresh();
    }

    @Test
    public void loggedOutEntriesAskForALogin() {
        View my = myTab();
        // Logged out, the tab shows the login button and the no-membership text before any
        // request.
        assertEquals("立即登录", text(my, R.id.signoutid));
        assertEquals("当前暂未开通会员", text(my, R.id.membertext));
        ImageView avatar = my.findViewById(R.id.imagemyheard);
        waitFor("default avatar", () -> avatar.getDrawable() != null);
        assertEquals("v1.0(1)", text(my, R.id.versionnametext));
        // The version label's prefix depends on the channel name passed in: these two channels are
        // expected to give h and M.
        assertEquals("h1.0(1)", MyFragment.getviersion("华为", my.getContext()));
        assertEquals("M1.0(1)", MyFragment.getviersion("MKT-BAIDU", my.getContext()));

        // Every entry that needs an account is expected to open the login screen with the same
        // toast.
        for (int id : new int[]{R.id.openmemberbtn, R.id.openmemberbtnly, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl8}) {
            assertOpens(my.findViewById(id), OneKeyLoginActivity.class);
            assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        }
        assertOpens(avatar, OneKeyLoginActivity.class);
        // rl6 works without an account and only toasts that the version is current.
        my.findViewById(R.id.rl6).performClick();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMemberCardFollowsTheServersDueTime() throws Exception {
        String token = login("13700000001");
        View my = myTab();
        waitFor("profile", () -> text(my, R.id.myphone).equals("账号：13700000001"));
        // The account number comes from the server and is expected to start with 100.
        assertTrue(text(my, R.id.mynumber).startsWith("账号：100"));
        assertEquals("绑定微信", text(my, R.id.mynametext));
        assertEquals("解锁所有高级功能", text(my, R.id.membertext));

        // Ten days ahead counts as a running membership; becomeMember already stored it, and
        // refresh makes the tab show it.
        becomeMember(token, 10);
        refresh(my);
        waitFor("running membership", () -> text(my, R.id.membertext).equals("尊贵的VIP会员"));
        // The date shown is the stored yyyy-MM-dd HH:mm:ss value cut to its first 10 characters,
        // the yyyy-MM-dd part.
        assertEquals("到期:" + SharedUtil.getString("membershipduetime").substring(0, 10), text(my, R.id.memberdatenumber));
        assertEquals("续费会员", text(my, R.id.openmemberbtn));

        // 800 days is expected to count as permanent: the renew button is hidden and the yjimage
        // badge is shown.
        becomeMember(token, 800);
        refresh(my);
        waitFor("permanent membership", () -> text(my, R.id.membertext).equals("尊贵的永久VIP会员"));
        assertEquals(View.GONE, my.findViewById(R.id.openmemberbtn).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.yjimage).getVisibility());

        // A due time one day in the past returns the card to the offer and stores ismember as
        // false.
        becomeMember(token, -1);
        refresh(my);
        waitFor("expired membership", () -> text(my, R.id.membertext).equals("解锁所有高级功能"));
        assertEquals("立即开通", text(my, R.id.openmemberbtn));
        assertFalse(SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void aProfileReplyAfterTheWindowIsGoneRunsNothing() {
        String token = login("13700000007");
        launch();
        // A second window is built directly so that its controller can be destroyed while a
        // request is in flight.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tabmy).performClick();
        idle();
        View my = tab(controller.get(), 2);
        waitFor("profile", () -> my.findViewById(R.id.nologin).getVisibility() == View.GONE);
        // syncRequests makes the request run on the calling thread, so its reply waits on the main
        // looper until idle().
        syncRequests();
        // Forgetting the token makes that reply a refusal, which would otherwise clear userID, as
        // LoginTest shows.
        server.forget(token);
        ((MyFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tab2")).getUserInfo();
        // The window is destroyed before idle() delivers the reply; the token still being stored
        // shows the late reply changed nothing.
        controller.pause().stop().destroy();
        idle();
        assertEquals(token, SharedUtil.getString("userID"));
    }

    @Test
    public void loggedInEntriesOpenTheirScreens() {
        login("13700000002");
        View my = myTab();
        waitFor("profile", () -> my.findViewById(R.id.nologin).getVisibility() == View.GONE);
        assertOpens(my.findViewById(R.id.openmemberbtn), MemberActivity.class);
        assertOpens(my.findViewById(R.id.rl2), FeedbackActivity.class);
        // rl3 starts a chooser intent rather than one of the app's screens.
        my.findViewById(R.id.rl3).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextIntent().getAction());
        assertOpens(my.findViewById(R.id.rl4), ContactmeActivity.class);
        assertOpens(my.findViewById(R.id.rl5), SetcentreActivity.class);
        assertOpens(my.findViewById(R.id.rl8), CourseActivity.class);
        // Robolectric has no WeChat installed, so a logged-in avatar tap only toasts.
        my.findViewById(R.id.imagemyheard).performClick();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, rl4 toasts instead of opening the contact screen.
        shadowOf(manager).setActiveNetworkInfo(null);
        my.findViewById(R.id.rl4).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactScreenOpensThePoliciesAndTheEmail() {
        login("13700000003");
        launch();
        ContactmeActivity contact = start(ContactmeActivity.class, null);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.onlineservicely).getVisibility());
        // The test pins which url each link passes: policy carries R.string.privacyPolicy and
        // privacyPolicy carries R.string.userPolicy.
        contact.findViewById(R.id.policy).performClick();
        assertEquals(contact.getString(R.string.privacyPolicy), nextIntent().getStringExtra("url"));
        contact.findViewById(R.id.privacyPolicy).performClick();
        assertEquals(contact.getString(R.string.userPolicy), nextIntent().getStringExtra("url"));

        // The address arrives asynchronously, so the copy button is pressed again until it opens
        // the email screen, instead of failing on an early click.
        waitFor("email", () -> {
            contact.findViewById(R.id.emailcopy).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        EmailActivity email = next(EmailActivity.class);
        // The address shown and copied is the one the test server hands out.
        assertTrue(text(email.getWindow().getDecorView(), R.id.pagetext).contains("support@localhost"));
        email.findViewById(R.id.pagebtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) email.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@localhost", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void contactScreenBeforeTheSettingsArrive() {
        login("13700000004");
        launch();
        // Stopping the server before the screen opens means the settings never arrive.
        server.stop();
        try {
            ContactmeActivity contact = start(ContactmeActivity.class, null);
            contact.findViewById(R.id.emailcopy).performClick();
            assertEquals("邮箱获取失败", ShadowToast.getTextOfLatestToast());
            contact.findViewById(R.id.onlineservicebtton).performClick();
            Intent web = nextIntent();
            assertTrue(web.getBooleanExtra("nadate", false));
            assertEquals(View.VISIBLE, start(WebViewActivity.class, web).findViewById(R.id.nodatatext).getVisibility());
        } finally {
            // The server is shared by all tests through a static field, so it must be running
            // again even if an assertion fails.
            server.start();
        }
    }

    private ContactmeActivity contactWithSettings() throws Exception {
        ContactmeActivity contact = start(ContactmeActivity.class, null);
        Field response = ContactmeActivity.class.getDeclaredField("response");
        Field email = ContactmeActivity.class.getDeclaredField("emilstr");
        response.setAccessible(true);
        email.setAccessible(true);
        // Both fields are filled by the screen's own requests; waiting for them keeps the
        // online-service tests from racing those replies.
        waitFor("settings", () -> {
            try {
                return response.get(contact) != null && email.get(contact) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return contact;
    }

    private Intent onlineService(ContactmeActivity contact, String channel) {
        contact.findViewById(R.id.onlineservicebtton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title names the channel the app chose; confirming it starts the intent that
        // is returned.
        assertEquals(channel, shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs what the confirm button posted, so that the intent has been started before
        // nextIntent reads it.
        idle();
        return nextIntent();
    }

    @Test
    public void onlineServiceInWorkingHoursQueuesByMembership() throws Exception {
        becomeMember(login("13700000005"), 30);
        launch();
        // Wednesday 11:00 is expected to fall within working hours.
        clockAt(Calendar.WEDNESDAY, 11);
        ContactmeActivity contact = contactWithSettings();
        Intent vip = onlineService(contact, "VIP客服通道");
        assertTrue(vip.getStringExtra("url").endsWith("/zixun.html"));
        assertTrue(vip.getBooleanExtra("paidui", false));
        int people = vip.getIntExtra("people", 0);
        // The queue length is expected to lie between 3 and 9.
        assertTrue(people >= 3 && people < 10);
        String queue = text(start(WebViewActivity.class, vip).getWindow().getDecorView(), R.id.queuetext);
        assertTrue(queue.contains("VIP") && queue.contains(people + "人"));

        // A stored due time in another format is expected to give the ordinary channel; reading
        // paidui with a default of true checks that the extra is present and false.
        SharedUtil.putString("membershipduetime", "2030年1月1日");
        assertFalse(onlineService(contact, "在线客服").getBooleanExtra("paidui", true));

        // The test flag set in SharedUtil is also expected to give the ordinary channel.
        SharedUtil.putBoolean("test", true);
        assertFalse(onlineService(contact, "在线客服").getBooleanExtra("paidui", true));
        SharedUtil.putBoolean("test", false);
        SharedUtil.putString("membershipduetime", null);
        // Monday 15:00 with no stored due time is still within working hours, on the ordinary
        // channel.
        clockAt(Calendar.MONDAY, 15);
        assertFalse(onlineService(contact, "在线客服").getBooleanExtra("paidui", true));
    }

    @Test
    public void outsideWorkingHoursTheServiceOffersTheEmail() throws Exception {
        login("13700000006");
        launch();
        ContactmeActivity contact = contactWithSettings();
        // A Saturday, 13:00 on a Tuesday and 18:00 on a Friday are all expected to fall outside
        // working hours.
        for (int[] when : new int[][]{{Calendar.SATURDAY, 11}, {Calendar.TUESDAY, 13}, {Calendar.FRIDAY, 18}}) {
            clockAt(when[0], when[1]);
            contact.findViewById(R.id.onlineservicebtton).performClick();
            assertEquals("客服休息中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
        // Confirming the resting dialog passes the server's address to the next screen under
        // emailnumber.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("support@localhost", nextIntent().getStringExtra("emailnumber"));
    }

    @Test
    public void myImageRowsShowTheirTitlesAndPassTaps() {
        Gson gson = new Gson();
        List<Myimageentity.InfoBean> rows = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"title\":\"abcdefghij\",\"openUid\":\"u1\"}", Myimageentity.InfoBean.class),
                gson.fromJson("{\"title\":\"t2\",\"openUid\":\"u2\"}", Myimageentity.InfoBean.class)));
        // A string stored under a row's title key is expected to replace that title on screen.
        SharedUtil.putString("t2", "新的标题名称很长的");
        // CourseActivity only hosts the list here; the adapter is built and fed by the test.
        CourseActivity host = start(CourseActivity.class, null);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        MyimageAdapter adapter = new MyimageAdapter(host);
        List<String> taps = new ArrayList<>();
        adapter.setOnItemClickListener(new MyimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Myimageentity.InfoBean entity) {
                taps.add("open " + entity.getTitle());
            }

            @Override
            public void onClickdelete(Myimageentity.InfoBean entity) {
                taps.add("delete " + entity.getTitle());
            }
        });
        adapter.setDatas(rows);
        list.setAdapter(adapter);
        host.setContentView(list);
        // Measuring and laying out by hand creates the view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Titles are cut to 8 characters plus "...": "abcdefghij" shows as "abcdefgh...", and the
        // 9-character stored title keeps its first 8.
        assertEquals("abcdefgh...", text(first, R.id.title));
        assertEquals("新的标题名称很长...", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.title));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        first.findViewById(R.id.deleteimage).performClick();
        // The listeners receive the row's entity, so the taps record the original title t2, not
        // the stored replacement shown on screen.
        assertEquals(Arrays.asList("open t2", "delete abcdefghij"), taps);

        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The 200 by 100 bitmap is expected to come back exactly the requested 50 by 50, whatever
        // its shape was.
        Resource<Bitmap> shaped = new CenterCropRoundCornerTransform(30)
                .transform(host, BitmapResource.obtain(image, Glide.get(host).getBitmapPool()), 50, 50);
        assertEquals(50, shaped.get().getWidth());
        assertEquals(50, shaped.get().getHeight());
    }
}
