/*
 * Checks two things the App singleton serves under Robolectric. Its user-session DAO stores one
 * session and then empties again. Its three region lists line up, so a province, its cities and
 * their districts are found by matching indexes.
 */
package com.melteno.apps.pighouse.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melteno.apps.pighouse.model.UserSession;

import io.github.yedaxia.sqliteutils.IBaseDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void sessionStoreKeepsAndClearsTheSession() {
        IBaseDao<UserSession> dao = App.getInstance().getUserSessionDao();
        UserSession session = new UserSession();
        session.setSession("sid-1");
        dao.insert(session);

        List<UserSession> kept = App.getInstance().getUserSessionDao().queryAll();
        // Exactly one row is expected, so the test relies on the session store starting empty.
        assertEquals(1, kept.size());
        assertEquals("sid-1", kept.get(0).getSession());

        dao.deleteAll();
        List<UserSession> left = dao.queryAll();
        // After deleteAll, queryAll may give null or an empty list, and both count as cleared.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void regionListsComeFromTheShippedRegionFile() {
        App app = App.getInstance();
        assertTrue(app.getOptions1Items().size() > 0);
        assertEquals(app.getOptions1Items().size(), app.getOptions2Items().size());
        assertEquals(app.getOptions1Items().size(), app.getOptions3Items().size());
        int henan = -1;
        for (int i = 0; i < app.getOptions1Items().size(); i++) {
            if ("河南省".equals(app.getOptions1Items().get(i).getPickerViewText())) {
                henan = i;
            }
        }
        // If the province name is absent, henan stays -1 and get(-1) throws, failing the test; the
        // third list nests province, then city, then that city's districts.
        int zhengzhou = app.getOptions2Items().get(henan).indexOf("郑州市");
        assertTrue(app.getOptions3Items().get(henan).get(zhengzhou).contains("金水区"));
    }
}
