/*
 * Exercises the AI template and chat screens end to end under Robolectric, against the local
 * server that AppTestBase starts. Tests log in through the real login screen and open
 * AimakeActivity with templates built by template(). They then check the intents it starts, the
 * rows AichatActivity adds to its RecyclerView, and the toasts and dialogs shown for empty input,
 * missing membership, banned words and ended sessions. The server's cooldown is set to 3 seconds
 * before each test, so several tests call later(5) and then poll with waitFor to get past it.
 */
package com.talvitia.intellectmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvitia.intellectmaster.entity.Aimakeentity;
import com.talvitia.intellectmaster.view.main.activity.MainActivity;
import com.talvitia.intellectmaster.view.sonview.home.AichatActivity;
import com.talvitia.intellectmaster.view.sonview.home.MostaskActivity;
import com.talvitia.intellectmaster.view.sonview.make.AimakeActivity;
import com.talvitia.intellectmaster.view.sonview.make.AnswerActivity;
import com.talvitia.intellectmaster.view.sonview.my.course.CourseActivity;
import com.talvitia.intellectmaster.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AiTest extends AppTestBase {

    /**
     * The three fixed fields let tests match them on screen: the second argument appears in the
     * edittext view, the fourth in describetext, and the fifth as the input hint.
     */
    private static Intent template(String title, String starttext) {
        return new Intent(RuntimeEnvironment.getApplication(), AimakeActivity.class)
                .putExtra("date", new Aimakeentity(title, "输入", starttext, "示例", "提示"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTemplateButtonOpensItsTemplateOnceLoggedIn() {
        MainActivity main = launch();
        main.findViewById(R.id.tabmake).performClick();
        idle();
        View make = tab(main, 1);
        make.findViewById(R.id.makeaibt1).performClick();
        // While logged out, the first template button only shows the login toast and starts the
        // login screen.
        assertEquals("请先登录后再试用", ShadowToast.getTextOfLatestToast());
        assertEquals(OneKeyLoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        login("13800000021");
        for (int i = 1; i <= 16; i++) {
            // Each of makeaibt1 through makeaibt16 is looked up by resource name, and the title of
            // the template it opens must equal the button's label.
            Button button = make.findViewById(main.getResources().getIdentifier("makeaibt" + i, "id", main.getPackageName()));
            button.performClick();
            Aimakeentity template = (Aimakeentity) nextIntent().getSerializableExtra("date");
            assertEquals(button.getText().toString(), template.getTitel());
        }
    }

    @Test
    public void codeTemplatePrefixesTheChosenLanguageAndNeedsMembership() {
        String token = login("13800000022");
        AimakeActivity make = start(AimakeActivity.class, template("代码编程", "用"));
        assertEquals("代码编程", text(make, R.id.tv_sign_in));
        assertEquals("示例", text(make, R.id.describetext));
        assertEquals("输入", text(make, R.id.edittext));
        EditText input = make.findViewById(R.id.feeaback);
        assertEquals("提示", input.getHint().toString());
        assertEquals(View.VISIBLE, make.findViewById(R.id.selely).getVisibility());

        make.findViewById(R.id.make).performClick();
        // Empty input is refused with a toast before membership is checked.
        assertEquals("请输入您的内容", ShadowToast.getTextOfLatestToast());
        input.setText("打印");
        // The counter shows the typed length over the 3000 limit, so two characters give "2/3000".
        assertEquals("2/3000", text(make, R.id.textnumber));
        make.findViewById(R.id.make).performClick();
        // Without membership, a non-empty send opens a dialog instead of starting the chat.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        becomeMember(token, 30);
        Spinner spinner = make.findViewById(R.id.spinner);
        // The listener is called directly with position 2; the template's starting text "用" plus
        // that choice gives the addtext "用PHP".
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        make.findViewById(R.id.make).performClick();
        Intent chat = nextIntent();
        assertEquals(AichatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("代码编程", chat.getStringExtra("title"));
        assertEquals("用PHP", chat.getStringExtra("addtext"));
        assertEquals("打印", chat.getStringExtra("edittext"));

        // The delete control empties the input box.
        make.findViewById(R.id.deletetext).performClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void translationDefaultsToEnglishAndOtherTemplatesHaveNoPicker() {
        becomeMember(login("13800000023"), 30);
        AimakeActivity make = start(AimakeActivity.class, template("文案翻译", "翻译"));
        ((EditText) make.findViewById(R.id.feeaback)).setText("你好");
        make.findViewById(R.id.make).performClick();
        // With no picker selection, the translation template sends the English choice as addtext
        // rather than its starting text "翻译".
        assertEquals("英文翻译", nextIntent().getStringExtra("addtext"));

        make = start(AimakeActivity.class, template("作文写作", "写一篇"));
        // The essay template hides the language picker and passes its starting text through
        // unchanged.
        assertEquals(View.GONE, make.findViewById(R.id.selely).getVisibility());
        ((EditText) make.findViewById(R.id.feeaback)).setText("春天");
        make.findViewById(R.id.make).performClick();
        assertEquals("写一篇", nextIntent().getStringExtra("addtext"));
    }

    @Test
    public void sendtextShowsTheAnswerRetriesAfterTheDelayAndReportsAnEndedSession() {
        String token = login("13800000024");
        AimakeActivity make = start(AimakeActivity.class, template("作文写作", "写一篇"));
        // sendtext shows a progress dialog at once; the answer screen starts only when the reply
        // arrives, so awaitIntent polls for it.
        make.sendtext("关于春天");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent answer = awaitIntent();
        assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("作文写作", answer.getStringExtra("title"));
        assertEquals("关于春天", answer.getStringExtra("problem"));
        // The answer contains the template's starting text joined directly to the question.
        assertTrue(answer.getStringExtra("answer").contains("写一篇关于春天"));
        // AnswerActivity's page shows both the question and the answer.
        String page = text(start(AnswerActivity.class, answer), R.id.pagetext);
        assertTrue(page.contains("关于春天") && page.contains(answer.getStringExtra("answer")));

        make.sendtext("关于夏天");
        assertTrue(awaitIntent().getStringExtra("answer").contains("写一篇关于夏天"));

        // Once the server no longer knows the token, the reply is reported with the expired-login
        // toast instead of an answer screen.
        server.forget(token);
        make.sendtext("关于秋天");
        waitFor("toast", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chatAnswersWaitsThroughTheCooldownAndRefusesASecondSend() {
        login("13800000025");
        launch();
        // The extras set the title bar and prefill the input box.
        AichatActivity chat = start(AichatActivity.class, new Intent(RuntimeEnvironment.getApplication(), AichatActivity.class)
                .putExtra("title", "作文写作").putExtra("addtext", "写一篇").putExtra("edittext", "关于春天"));
        RecyclerView rl = chat.findViewById(R.id.rl);
        EditText edit = chat.findViewById(R.id.sendedit);
        assertEquals("作文写作", text(chat, R.id.tv_sign_in));
        assertEquals("关于春天", edit.getText().toString());
        chat.findViewById(R.id.sendstr).performClick();
        // While the request is pending, the loadsend view becomes visible.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.loadsend).getVisibility());
        // later(5) moves the main looper's clock on five seconds so anything the chat scheduled on
        // it runs; waitFor then polls until the reply shows.
        later(5);
        waitFor("answer", () -> last(chat(rl)).startsWith("L:") && last(chat(rl)).contains("写一篇关于春天"));
        // Row 0 is the user's question, so a chat opened with these extras has no welcome bubble.
        assertEquals("R:关于春天", chat(rl).get(0));

        edit.setText("关于夏天");
        // This question is sent right after the first answer, inside the 3-second cooldown, so the
        // chat first shows a waiting bubble.
        chat.findViewById(R.id.sendstr).performClick();
        later(5);
        waitFor("waiting bubble", () -> last(chat(rl)).startsWith("L:请您耐心等待"));
        edit.setText("第二个");
        chat.findViewById(R.id.sendstr).performClick();
        // While that bubble waits, another send is refused with a toast and adds no row.
        assertEquals("机器人正在思考回答", ShadowToast.getTextOfLatestToast());
        waitFor("answer after the delay", () -> last(chat(rl)).contains("写一篇关于夏天"));
        // Four rows mean two questions and two answers; the waiting bubble does not stay in the
        // list.
        assertEquals(4, chat(rl).size());
    }

    @Test
    public void aFailedChatRequestLetsTheNextQuestionBeSent() {
        login("13800000028");
        launch();
        AichatActivity chat = start(AichatActivity.class, null);
        RecyclerView rl = chat.findViewById(R.id.rl);
        EditText edit = chat.findViewById(R.id.sendedit);
        // Requests run on the calling thread, so the failure from the stopped server happens
        // inside the click, before the server restarts.
        syncRequests();
        server.stop();
        try {
            edit.setText("你好");
            chat.findViewById(R.id.sendstr).performClick();
            later(5);
        } finally {
            server.start();
        }
        edit.setText("再问");
        chat.findViewById(R.id.sendstr).performClick();
        later(5);
        // After the failure the chat is not stuck: the next question gets an answer that contains
        // it.
        assertTrue(last(chat(rl)).startsWith("L:") && last(chat(rl)).contains("再问"));
    }

    @Test
    public void chatReportsBannedWordsAndAnEndedSession() {
        String token = login("13800000026");
        launch();
        AichatActivity chat = start(AichatActivity.class, null);
        RecyclerView rl = chat.findViewById(R.id.rl);
        ((EditText) chat.findViewById(R.id.sendedit)).setText("赌博");
        chat.findViewById(R.id.sendstr).performClick();
        later(5);
        // A banned word gets a robot bubble carrying the violation text rather than a toast.
        waitFor("banned", () -> last(chat(rl)).equals("L:您发送的内容存在违规敏感词汇，请修改后重新提交"));

        server.forget(token);
        ((EditText) chat.findViewById(R.id.sendedit)).setText("你好");
        chat.findViewById(R.id.sendstr).performClick();
        later(5);
        // In the chat an ended session is reported as a bubble, whereas AimakeActivity reports it
        // with a toast.
        waitFor("session ended", () -> last(chat(rl)).equals("L:登录已失效，请重新登录"));
    }

    @Test
    public void aPickedQuestionSentUnchangedGetsItsStoredAnswer() {
        login("13800000027");
        launch();
        AichatActivity chat = start(AichatActivity.class, null);
        RecyclerView rl = chat.findViewById(R.id.rl);
        EditText edit = chat.findViewById(R.id.sendedit);
        chat.findViewById(R.id.sendstr).performClick();
        // Sending with empty input only shows a toast and makes no request.
        assertEquals("请编辑问题", ShadowToast.getTextOfLatestToast());

        // In the chat's welcome bubble, link 1 opens the tutorial and link 0 opens the question
        // picker.
        tapWelcomeLink(rl, 1);
        assertEquals(CourseActivity.class.getName(), nextIntent().getComponent().getClassName());
        tapWelcomeLink(rl, 0);
        Intent picker = nextIntent();
        assertEquals(MostaskActivity.class.getName(), picker.getComponent().getClassName());

        // receiveResult delivers the picker's reply as if MostaskActivity had returned it, and the
        // picked question fills the input.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("Quest", "Q1").putExtra("Answer", "A1").putExtra("free", true));
        assertEquals("Q1", edit.getText().toString());
        chat.findViewById(R.id.sendstr).performClick();
        later(5);
        // Sent unchanged, the picked question is answered with its stored answer A1 rather than by
        // the server.
        waitFor("stored answer", () -> last(chat(rl)).equals("L:A1"));

        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("Quest", "Q2").putExtra("Answer", "A2").putExtra("free", true));
        // Once the picked text is edited, the question goes to the server, whose answer contains
        // the edited text "Q2呢".
        edit.append("呢");
        chat.findViewById(R.id.sendstr).performClick();
        later(5);
        waitFor("server's answer", () -> last(chat(rl)).startsWith("L:") && last(chat(rl)).contains("Q2呢"));

        chat.findViewById(R.id.cleanstr).performClick();
        // Clearing removes every row, the welcome bubble included.
        assertEquals(0, chat(rl).size());
    }

    @Test
    public void keyboardPanelFollowsTheKeyboard() {
        // The arrays let the anonymous view and the lambda share values the test can change
        // between layout passes.
        int[] visibleBottom = {1000};
        View root = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                // The reported visible frame has bottom 1000, the full height of the root, which
                // means no keyboard; lowering it to 600 is read as the keyboard showing.
                outRect.set(0, 0, 600, visibleBottom[0]);
            }
        };
        root.layout(0, 0, 600, 1000);
        boolean[] shown = {true};
        AichatActivity.doMonitorSoftKeyWord(root, show -> shown[0] = show);
        // Each dispatch runs the listener that doMonitorSoftKeyWord registered; the first pass
        // reports hidden even though the flag started true.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(shown[0]);
        visibleBottom[0] = 600;
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(shown[0]);
    }
}
