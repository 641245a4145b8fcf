package com.ralvito.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensDashboardThenMainHub() {
        MainActivity main = Host.start();
        assertTrue(main.getWindow().getDecorView().isShown());
        assertEquals("1", Host.query("SELECT COUNT(*) FROM date_ex"));
        System.out.println(((TextView) main.findViewById(R.id.txtsub)).getText());
    }

    @Test
    public void exitAsksThenEndsTheApp() {
        MainActivity main = Host.start();
        java.util.List<Integer> exits = Host.refusingExit(0, () -> {
            main.findViewById(R.id.txtexit).performClick();
            Host.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        });
        assertEquals(java.util.Arrays.asList(0), exits);
    }
}
