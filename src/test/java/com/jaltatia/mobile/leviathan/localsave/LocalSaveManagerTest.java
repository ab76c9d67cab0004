/*
 * Works on the singleton store over the real application context. The test saves three entities
 * under two types, loads one type in a given order, updates one entity, and counts all rows before
 * clearing. Each typed get returns the same value, including a list, that was saved.
 */
package com.jaltatia.mobile.leviathan.localsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalSaveManagerTest {

    @Test
    public void savesUpdatesAndLoadsEntitiesByType() {
        ILocalSave store = LocalSaveManager.getInstance(RuntimeEnvironment.getApplication());
        // The four-argument form sets userId as well, as the latest.userId check below shows.
        store.save2DB(new LocalDataEntity("draft", "first", new ArrayList<String>(Arrays.asList("a", "b"))));
        store.save2DB(new LocalDataEntity("user1", "draft", "second", "c"));
        store.save2DB(new LocalDataEntity("other", "third", "d"));

        // The second argument orders the rows; "id DESC" puts the most recently saved draft first,
        // so "c" comes before the list.
        List<LocalDataEntity> drafts = store.loadFromDB("draft", "id DESC");
        assertEquals(2, drafts.size());
        LocalDataEntity latest = drafts.get(0);
        assertEquals("c", latest.<String>get());
        assertEquals("user1", latest.userId);
        assertEquals(Arrays.asList("a", "b"), drafts.get(1).<List<String>>get());

        latest.setEntity("c2");
        // save on a loaded entity updates its row, so the count stays at three, "other" included.
        store.save(latest);
        assertEquals("c2", store.loadFromEntity(latest).get(0).<String>get());
        assertEquals(3, store.getCount());

        // After clear, hasData is false and loading any type returns an empty list.
        store.clear();
        assertFalse(store.hasData());
        assertTrue(store.loadFromDB("draft").isEmpty());
    }
}
