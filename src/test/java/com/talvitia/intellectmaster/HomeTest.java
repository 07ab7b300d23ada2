/*
 * Tests the home tab and the free-question screens. It checks the question list the home tab loads
 * from the server and caches under "Questionanswerentity", the login and membership checks on each
 * home entry, the no-network dialog and the trial request. It also checks picking and answering
 * questions in FreeActivity and MostaskActivity. Tests that need known tags write CACHE into that
 * key before launching, so the tag cloud is filled without waiting for the server.
 */
package com.talvitia.intellectmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.main.activity.MainActivity;
import com.talvitia.intellectmaster.view.main.fragment.HomeFragment;
import com.talvitia.intellectmaster.view.sonview.home.AichatActivity;
import com.talvitia.intellectmaster.view.sonview.home.FreeActivity;
import com.talvitia.intellectmaster.view.sonview.home.MostaskActivity;
import com.talvitia.intellectmaster.view.sonview.my.MemberActivity;
import com.talvitia.intellectmaster.view.sonview.my.SetcentreActivity;
import com.talvitia.intellectmaster.view.sonview.my.course.CourseActivity;
import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import me.haowen.soulplanet.view.SoulPlanetsView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {
    /**
     * A two-question reply; the first answer carries br tags so tests can see them stripped, with
     * "A<br>1</br>" reaching FreeActivity as "A1".
     */
    private static final String CACHE = "{\"code\":1,\"info\":[{\"quest\":\"Q1\",\"answer\":\"A<br>1</br>\"},{\"quest\":\"Q2\",\"answer\":\"A2\"}]}";

    /**
     * Each call launches the app again and returns the first tab's view from a fresh main window.
     */
    private View home() {
        return tab(launch(), 0);
    }

    @Test
    public void homeShowsTheServersQuestionsAndCachesThem() {
        SoulPlanetsView planets = home().findViewById(R.id.soulPlanetView);
        // The server's reply fills the cloud with twelve tags, and the raw reply is stored in the
        // cache.
        waitFor("tags", () -> planets.getChildCount() == 12);
        assertTrue(SharedUtil.getString("Questionanswerentity").contains("\"quest\""));

        SharedUtil.putString("Questionanswerentity", CACHE);
        // With a cache present, the next launch shows its two questions as soon as the tab is
        // built, without waiting.
        assertEquals(2, ((SoulPlanetsView) home().findViewById(R.id.soulPlanetView)).getChildCount());
    }

    @Test
    public void anErrorReplyIsNotCachedAndTheNextLoadAsksAgain() throws Exception {
        Path reply = Files.createTempFile("questions", ".json");
        // Code 0 marks an error reply, which the home tab must neither show nor cache.
        Files.write(reply, "{\"code\":0,\"msg\":\"服务器繁忙\"}".getBytes(StandardCharsets.UTF_8));
        server.setQuestionsFile(reply);
        // Synchronous requests let the error reply be handled inside home(), before the file is
        // switched back.
        syncRequests();
        try {
            home();
        } finally {
            server.setQuestionsFile(Paths.get("stubs/server/questions.json"));
            Files.delete(reply);
        }
        // Nothing was cached, so the next launch asks the server again; with requests still
        // synchronous it shows twelve tags at once.
        assertNull(SharedUtil.getString("Questionanswerentity"));
        assertEquals(12, ((SoulPlanetsView) home().findViewById(R.id.soulPlanetView)).getChildCount());
    }

    @Test
    public void everyHomeEntryAsksALoggedOutUserToLogIn() {
        // The cached questions make tag 0 exist without waiting for the server.
        SharedUtil.putString("Questionanswerentity", CACHE);
        View home = home();
        // Each entry is checked in turn: the first tag, free, speciality and makeaitext.
        for (View entry : new View[]{((SoulPlanetsView) home.findViewById(R.id.soulPlanetView)).getChildAt(0),
                home.findViewById(R.id.free), home.findViewById(R.id.speciality), home.findViewById(R.id.makeaitext)}) {
            entry.performClick();
            assertEquals("请先登录后再试用", ShadowToast.getTextOfLatestToast());
            assertEquals(OneKeyLoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInEntriesOpenTheirScreens() {
        SharedUtil.putString("Questionanswerentity", CACHE);
        String token = login("13800000011");
        View home = home();
        ((SoulPlanetsView) home.findViewById(R.id.soulPlanetView)).getChildAt(0).performClick();
        // The tag opens FreeActivity with Q1 and its answer with the br tags removed.
        Intent tag = nextIntent();
        assertEquals(FreeActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("Q1", tag.getStringExtra("Quest"));
        assertEquals("A1", tag.getStringExtra("Answer"));

        home.findViewById(R.id.free).performClick();
        // The free entry opens the same screen with no preset question.
        assertNull(nextIntent().getStringExtra("Quest"));

        home.findViewById(R.id.speciality).performClick();
        // For a non-member, speciality shows a dialog whose positive button opens MemberActivity.
        AlertDialog vip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(vip.isShowing());
        vip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MemberActivity.class.getName(), nextIntent().getComponent().getClassName());

        becomeMember(token, 30);
        home.findViewById(R.id.speciality).performClick();
        // After membership is granted, speciality opens the chat directly.
        assertEquals(AichatActivity.class.getName(), nextIntent().getComponent().getClassName());

        // The member logs out in the settings; a user who never paid logs in on the same phone.
        start(SetcentreActivity.class, null).findViewById(R.id.pagebtn).performClick();
        login("13800000012");
        // The dialog appears again for the new account, so membership does not carry over from the
        // user who logged out.
        home.findViewById(R.id.speciality).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        TextView member = next(MemberActivity.class).findViewById(R.id.pagetext);
        // The membership page tells the new user that no membership is active.
        assertTrue(member.getText().toString().startsWith("当前暂未开通会员"));
    }

    @Test
    public void resumingWithoutNetworkShowsTheNoNetworkDialog() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so resuming the main window shows
        // the no-network dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        home();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("网络不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void trialShowsTheServersMessageAndGrantsNothing() {
        login("13800000012");
        MainActivity main = (MainActivity) home().getContext();
        HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        // trial is called directly; the server's refusal appears in a dialog and the ismember flag
        // stays false.
        fragment.trial();
        waitFor("trial dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("试用需开通会员后使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void freeActivityAnswersThePickedQuestionAfterTheWait() {
        SharedUtil.putString("Questionanswerentity", CACHE);
        launch();
        FreeActivity free = start(FreeActivity.class, null);
        RecyclerView rl = free.findViewById(R.id.rl);
        // Opened without extras, FreeActivity starts with only a welcome bubble that mentions the
        // hot questions.
        assertEquals(1, chat(rl).size());
        assertTrue(last(chat(rl)).contains("热门问题"));

        free.findViewById(R.id.sendstr).performClick();
        // Sending before a question is picked only shows a toast.
        assertEquals("请选择最多人问的问题", ShadowToast.getTextOfLatestToast());

        ((SoulPlanetsView) free.findViewById(R.id.soulPlanetView)).getChildAt(1).performClick();
        // Tapping the second tag copies its question into the input.
        assertEquals("Q2", ((TextView) free.findViewById(R.id.editext)).getText().toString());
        free.findViewById(R.id.sendstr).performClick();
        assertEquals(View.VISIBLE, free.findViewById(R.id.loadsend).getVisibility());
        later(5);
        // The waiting bubble appears first, and the stored answer A2 follows it.
        waitFor("waiting bubble", () -> last(chat(rl)).startsWith("L:请您耐心等待"));
        waitFor("answer", () -> last(chat(rl)).equals("L:A2"));
        // Three rows remain (welcome, question, answer), so the waiting bubble is replaced by the
        // answer.
        assertEquals(3, chat(rl).size());
        assertEquals("R:Q2", chat(rl).get(1));

        free.findViewById(R.id.cleanstr).performClick();
        assertEquals(0, chat(rl).size());
    }

    @Test
    public void welcomeLinksOpenTheHotQuestionsAndTheTutorial() {
        FreeActivity free = start(FreeActivity.class, new Intent(RuntimeEnvironment.getApplication(), FreeActivity.class)
                .putExtra("Quest", "Q9").putExtra("Answer", "A9"));
        // The Quest extra prefills the input.
        assertEquals("Q9", ((TextView) free.findViewById(R.id.editext)).getText().toString());
        RecyclerView rl = free.findViewById(R.id.rl);
        // Here link 0 opens the hot-question picker and link 1 the tutorial.
        tapWelcomeLink(rl, 0);
        assertEquals(MostaskActivity.class.getName(), nextIntent().getComponent().getClassName());
        tapWelcomeLink(rl, 1);
        assertEquals(CourseActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void mostaskReturnsThePickedQuestion() {
        SharedUtil.putString("Questionanswerentity", CACHE);
        MostaskActivity mostask = start(MostaskActivity.class, null);
        ((SoulPlanetsView) mostask.findViewById(R.id.soulPlanetView)).getChildAt(1).performClick();
        // Tapping a tag returns its question and answer with free set to true.
        Intent result = shadowOf(mostask).getResultIntent();
        assertEquals("Q2", result.getStringExtra("Quest"));
        assertEquals("A2", result.getStringExtra("Answer"));
        assertTrue(result.getBooleanExtra("free", false));

        mostask = start(MostaskActivity.class, null);
        RecyclerView hot = mostask.findViewById(R.id.hotproblemrl);
        // A second picker lists the two cached questions, with Q1 in the first row.
        assertEquals(2, hot.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = hot.getAdapter().createViewHolder(hot, 0);
        hot.getAdapter().bindViewHolder(row, 0);
        assertEquals("Q1", ((TextView) row.itemView.findViewById(R.id.answertexta)).getText().toString());
    }
}
