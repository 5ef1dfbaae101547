/*
 * Exercises the model store through XlxlModel subclasses under Robolectric. Models get a remote id
 * and tracked fields, are written with saveChanges, saveAll, saveAsync or the marker methods, and
 * are read back through QueryBuilder's static finders and its fluent select. Shop and Visit are
 * the test models, and Visit refers to a Shop through its "Shop" column so that relation queries
 * can be tried. Each test stores its own rows, then checks row counts, merged fields and rollback
 * against what it stored.
 */
package com.galriria.base;

import com.activeandroid.annotation.Column;
import com.galriria.base.model.QueryBuilder;
import com.galriria.base.model.XlxlModel;
import com.galriria.xmsj.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static org.junit.Assert.*;

/** The model store under the app's start (BaseApplication sets up ActiveAndroid). */
@RunWith(RobolectricTestRunner.class)
public class ModelStoreTest {

    // The README example's model.
    public static class Shop extends XlxlModel {
        @Column(name = "name")
        String name;

        public Shop setName(String name) {
            this.name = name;
            // Marks the field as changed so that the next save writes it. The returned Shop lets
            // callers chain saveChanges, as shop() and the tests below do.
            return trackUpdatedField("name");
        }
    }

    public static class Visit extends XlxlModel {
        @Column(name = "Shop")
        Shop shop;
        @Column(name = "stars")
        int stars;

        /**
         * Marks both fields as changed under their field names ("shop", "stars"), even though the
         * reference column is named "Shop". Without these calls a save would write neither field.
         */
        Visit(String remoteId, Shop shop, int stars) {
            setRemoteId(remoteId);
            this.shop = shop;
            this.stars = stars;
            trackUpdatedField("shop");
            trackUpdatedField("stars");
        }

        /**
         * ActiveAndroid builds rows read back from the table through a no-argument constructor.
         */
        Visit() {
        }
    }

    /**
     * Returns a Shop with a remote id and a tracked name that is not yet saved; callers decide how
     * to save it.
     */
    private static Shop shop(String remoteId, String name) {
        Shop shop = new Shop();
        shop.setRemoteId(remoteId);
        return shop.setName(name);
    }

    @Test
    public void readmeExampleSavesAndFindsAgain() {
        Shop shop = new Shop();
        shop.setRemoteId("42");
        shop.setName("Rose Beauty Studio");
        shop.saveChanges();

        // Looks the row up by the remote id given before the save; found.getId() is the local row
        // id the store assigned.
        Shop found = QueryBuilder.findByRemoteId(Shop.class, "42");
        // found.name is "Rose Beauty Studio", found.getId() its row id
        assertEquals("Rose Beauty Studio", found.name);
        assertEquals(found.name, QueryBuilder.findById(Shop.class, found.getId()).name);
        // resolveId on the object that did the saving yields the same row id as the object read
        // back.
        assertEquals(found.getId().longValue(), shop.resolveId());
    }

    @Test
    public void changedFieldsMergeIntoTheRowWithTheSameRemoteId() {
        shop("r1", "Rose").saveChanges();
        long before = QueryBuilder.findByRemoteId(Shop.class, "r1").getUpdatedAt();
        assertTrue(before > 0);
        // Another object with the same remote id changes only the marker: the name stays.
        Shop second = new Shop();
        second.setRemoteId("r1");
        second.setMarker(1);
        // This object has no name tracked, so the save is expected to merge into the "r1" row
        // instead of adding a row or blanking the name.
        second.saveChanges();

        List<Shop> all = QueryBuilder.findAll(Shop.class);
        assertEquals(1, all.size());
        assertEquals("Rose", all.get(0).name);
        assertEquals(1, all.get(0).getMarker());
        assertTrue(all.get(0).getUpdatedAt() >= before);
        // The merge refreshes updatedAt on the stored row and copies the same value back onto the
        // saving object.
        assertEquals(all.get(0).getUpdatedAt(), second.getUpdatedAt());

        all.get(0).setName("Lily").saveChanges();
        assertEquals("Lily", QueryBuilder.findByRemoteId(Shop.class, "r1").name);
        assertEquals(1, QueryBuilder.findAll(Shop.class).size());

        // Models without a remote id are rows of their own, and a new one is not stored yet.
        new Shop().setName("First").saveChanges();
        new Shop().setName("Second").saveChanges();
        // The three rows are the merged "r1" row plus two shops that have no remote id and so
        // never merge.
        assertEquals(3, QueryBuilder.findAll(Shop.class).size());
        assertFalse(new Shop().isStored());
    }

    @Test
    public void findsByColumnsAndRelations() {
        shop("s1", "Rose").saveChanges();
        Shop stored = QueryBuilder.findByRemoteId(Shop.class, "s1");
        new Visit("v1", stored, 4).saveChanges();
        new Visit("v2", stored, 2).saveChanges();

        // The and clause narrows to visits of the stored shop. Of the stars 4 and 2, only v1
        // passes the greater-than-3 filter, and executeOne returns it.
        assertEquals("v1", QueryBuilder.newSelect().from(Visit.class).where("stars").greaterThan(3)
                .and("Shop").equalTo(stored.getId()).executeOne().getRemoteId());
        assertFalse(QueryBuilder.newSelect().from(Visit.class).where("stars").greaterThan(4).exists());
        assertEquals(2, stored.findAllLocal(Visit.class).size());
        Shop byRemote = new Shop();
        byRemote.setRemoteId("s1");
        // byRemote was never saved and has only a remote id, yet still finds both visits.
        // findAllByAnyId therefore resolves the reference through the remote id when no local id
        // is set.
        assertEquals(2, byRemote.findAllByAnyId(Visit.class).size());

        Visit visit = QueryBuilder.findByRemoteId(Visit.class, "v2");
        assertEquals("Rose", visit.shop.name);
        // findReferenced follows the visit's reference column to the Shop row it points at.
        assertEquals(stored.getId(), visit.findReferenced(Shop.class).getId());

        // The find* queries return the matching rows and leave them stored.
        assertEquals(2, QueryBuilder.findAllMatching(Visit.class, "Shop", stored.getId()).size());
        assertEquals("v2", QueryBuilder.findAllById(Visit.class, visit.getId()).get(0).getRemoteId());
        assertEquals(1, QueryBuilder.findAllByRemoteId(Visit.class, "v1").size());
        assertEquals(2, QueryBuilder.selectAll(Visit.class).size());
        assertEquals(2, QueryBuilder.findAll(Visit.class).size());
    }

    @Test
    public void savesInATransactionAndRollsBackOnFailure() {
        // Both shops are written together by one saveAll call.
        QueryBuilder.saveAll(Arrays.asList(shop("a", "A"), shop("b", "B")));
        assertEquals(2, QueryBuilder.findAll(Shop.class).size());
        try {
            QueryBuilder.runInTransaction(() -> {
                shop("c", "C").saveChanges();
                // The exception leaves the transaction after the save, so that save has to be
                // rolled back; the exception still reaches the caller, as the catch below shows.
                throw new IllegalStateException("fails after the save");
            });
            fail();
        } catch (IllegalStateException expected) {
            assertNull(QueryBuilder.findByRemoteId(Shop.class, "c"));
            assertEquals(2, QueryBuilder.findAll(Shop.class).size());
        }
    }

    @Test
    public void marksOnlyOneLastAndSavesAsync() {
        shop("a", "A").markLast();
        shop("b", "B").markAsOnlyLast();
        // After markLast on "a" and markAsOnlyLast on "b", only "b" has marker 1, so
        // markAsOnlyLast clears the marker on the other rows.
        List<Shop> last = QueryBuilder.findAllBy(Shop.class, "marker", 1);
        assertEquals(1, last.size());
        assertEquals("b", last.get(0).getRemoteId());
        last.get(0).markNormal();
        // markNormal takes the marker off again, so no row with marker 1 remains.
        assertFalse(QueryBuilder.newSelect().from(Shop.class).where("marker").equalTo(1).exists());

        shop("async", "later").saveAsync();
        // saveAsync does not write before it returns, so the test waits for the row to appear.
        assertTrue(Host.waitFor(() -> QueryBuilder.findByRemoteId(Shop.class, "async") != null));
    }
}
