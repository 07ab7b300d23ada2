package com.talvitia.intellectmaster;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.view.main.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeAndBottomBarSwitchesTabs() {
        MainActivity main = launch();
        assertNotNull(main.findViewById(R.id.soulPlanetView));
        assertNotNull(tab(main, 0));
        assertTrue(SharedUtil.getInt("qiantaiMax") > SharedUtil.getInt("qiantaiMin"));

        main.findViewById(R.id.tabmy).performClick();
        idle();
        assertNull(tab(main, 0));
        assertNotNull(tab(main, 2).findViewById(R.id.mynametext));

        main.findViewById(R.id.tabmake).performClick();
        idle();
        assertNull(tab(main, 2));
        assertNotNull(tab(main, 1).findViewById(R.id.makeaibt16));

        main.findViewById(R.id.tabhome).performClick();
        idle();
        assertNotNull(tab(main, 0));
        assertNull(tab(main, 1));
    }

    @Test
    public void makeaitextSwitchesToTheAimakeTabWhenLoggedIn() {
        login("13800000001");
        MainActivity main = launch();
        tab(main, 0).findViewById(R.id.makeaitext).performClick();
        idle();
        assertNull(tab(main, 0));
        assertNotNull(tab(main, 1));
    }
}
