package com.galriria.base;

import com.activeandroid.annotation.Column;
import com.galriria.base.model.QueryBuilder;
import com.galriria.base.model.XlxlModel;
import com.galriria.xmsj.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The model store of the base library under the app's start (App joins ActiveAndroid.initialize).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelStoreTest {

    // README example: a model of the caller's own.
    public static class Shop extends XlxlModel {
        @Column(name = "name")
        String name;

        public Shop setName(String name) {
            this.name = name;
            return trackUpdatedField("name");
        }
    }

    public static class Visit extends XlxlModel {
        @Column(name = "Shop")
        Shop shop;
        @Column(name = "stars")
        int stars;

        Visit set(String remoteId, Shop shop, int stars) {
            setRemoteId(remoteId);
            this.shop = shop;
            this.stars = stars;
            trackUpdatedField("shop");
            return trackUpdatedField("stars");
        }
    }

    @Test
    public void readmeExampleSavesAndFindsAgain() {
        // README example (as written there)
        Shop shop = new Shop();
        shop.setRemoteId("42");
        shop.setName("Rose Beauty Studio");
        shop.saveChanges();

        Shop found = QueryBuilder.findByRemoteId(Shop.class, "42");
        // found.name is "Rose Beauty Studio", found.getId() its row id
        // end of README example
        assertEquals("Rose Beauty Studio", found.name);
        assertEquals(found.name, QueryBuilder.findById(Shop.class, found.getId()).name);
        assertEquals(found.getId().longValue(), shop.resolveId());
    }

    @Test
    public void changedFieldsMergeIntoTheRowWithTheSameRemoteId() {
        Shop first = new Shop();
        first.setRemoteId("r1");
        first.setName("Rose");
        first.saveChanges();
        long before = QueryBuilder.findByRemoteId(Shop.class, "r1").getUpdatedAt();

        // A second object with the same remote id changes only its marker: the name stays.
        Shop second = new Shop();
        second.setRemoteId("r1");
        second.setMarker(1);
        second.saveChanges();

        List<Shop> all = QueryBuilder.findAll(Shop.class);
        assertEquals(1, all.size());
        assertEquals("Rose", all.get(0).name);
        assertEquals(1, all.get(0).getMarker());
        assertTrue(all.get(0).getUpdatedAt() >= before);
        assertEquals(all.get(0).getUpdatedAt(), second.getUpdatedAt());

        // A stored object updates its own row; nothing tracked, nothing written.
        Shop stored = all.get(0);
        stored.setName("Lily");
        stored.saveChanges();
        assertEquals("Lily", QueryBuilder.findByRemoteId(Shop.class, "r1").name);
        assertEquals(1, QueryBuilder.findAll(Shop.class).size());
    }

    @Test
    public void findsByColumnsAndRelations() {
        Shop shop = new Shop();
        shop.setRemoteId("s1");
        shop.setName("Rose");
        shop.saveChanges();
        Shop stored = shop.reload();
        new Visit().set("v1", stored, 4).saveChanges();
        new Visit().set("v2", stored, 2).saveChanges();

        assertEquals("v1", QueryBuilder.newSelect().from(Visit.class).where("stars").greaterThan(3)
                .and("Shop").equalTo(stored.getId()).executeOne().getRemoteId());
        assertEquals(2, QueryBuilder.findAllBy(Visit.class, "Shop", stored.getId()).size());
        assertTrue(QueryBuilder.newSelect().from(Visit.class).where("stars").lessThan(3).exists());
        assertFalse(QueryBuilder.newSelect().from(Visit.class).where("stars").greaterThan(4).exists());

        assertEquals(2, stored.findAllLocal(Visit.class).size());
        assertNotNull(stored.findLocal(Visit.class));
        // An unsaved object finds by its remote id.
        Shop byRemote = new Shop();
        byRemote.setRemoteId("s1");
        assertEquals(2, byRemote.findAllByAnyId(Visit.class).size());
        assertTrue(byRemote.isStored());

        Visit visit = QueryBuilder.findByRemoteId(Visit.class, "v2");
        assertEquals("Rose", visit.shop.name);
        assertEquals(stored.getId(), visit.findSelfById(Shop.class).getId());
        Visit unsaved = new Visit();
        unsaved.setRemoteId("v2");
        assertEquals(stored.getId(), unsaved.findOneByLocalOrRemote(Shop.class).getId());
    }

    @Test
    public void savesInATransactionAndRollsBackOnFailure() {
        Shop a = new Shop();
        a.setRemoteId("a");
        a.setName("A");
        Shop b = new Shop();
        b.setRemoteId("b");
        b.setName("B");
        QueryBuilder.saveAll(Arrays.asList(a, b));
        assertEquals(2, QueryBuilder.findAll(Shop.class).size());

        final Shop c = new Shop();
        c.setRemoteId("c");
        c.setName("C");
        try {
            QueryBuilder.runInTransaction(new ActionListener() {
                @Override
                public void onAction() {
                    c.saveChanges();
                    throw new IllegalStateException("fails after the save");
                }
            });
            fail();
        } catch (IllegalStateException expected) {
            // rolled back
        }
        assertNull(QueryBuilder.findByRemoteId(Shop.class, "c"));
        assertEquals(2, QueryBuilder.findAll(Shop.class).size());
    }

    @Test
    public void marksOnlyOneLastAndSavesAsync() {
        Shop a = new Shop();
        a.setRemoteId("a");
        a.markLast();
        Shop b = new Shop();
        b.setRemoteId("b");
        b.markAsOnlyLast();

        List<Shop> last = QueryBuilder.findAllBy(Shop.class, "marker", 1);
        assertEquals(1, last.size());
        assertEquals("b", last.get(0).getRemoteId());
        assertEquals(0, QueryBuilder.findByRemoteId(Shop.class, "a").getMarker());
        QueryBuilder.findByRemoteId(Shop.class, "b").markNormal();
        assertFalse(QueryBuilder.newSelect().from(Shop.class).where("marker").equalTo(1).exists());

        Shop async = new Shop();
        async.setRemoteId("async");
        async.setName("later");
        async.saveAsync();
        assertTrue(Host.waitFor(() -> QueryBuilder.findByRemoteId(Shop.class, "async") != null));
    }
}
