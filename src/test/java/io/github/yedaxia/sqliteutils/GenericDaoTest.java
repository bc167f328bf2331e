package io.github.yedaxia.sqliteutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenericDaoTest {

    public static class Entity {
        String name;
        long time;
        boolean vip;
        Integer level;
    }

    @Test
    public void fieldsOfEachTypeComeBackInInsertOrderUntilDeleted() {
        IBaseDao<Entity> dao = new GenericDao<>(RuntimeEnvironment.getApplication(), Entity.class);
        Entity first = new Entity();
        first.name = "a";
        first.time = 1L << 40;
        first.vip = true;
        dao.insert(first);
        Entity second = new Entity();
        second.level = 3;
        dao.insert(second);

        List<Entity> all = dao.queryAll();
        assertEquals(2, all.size());
        assertEquals("a", all.get(0).name);
        assertEquals(1L << 40, all.get(0).time);
        assertTrue(all.get(0).vip);
        assertNull(all.get(0).level);
        assertNull(all.get(1).name);
        assertEquals(Integer.valueOf(3), all.get(1).level);

        dao.deleteAll();
        assertTrue(dao.queryAll().isEmpty());
    }
}
