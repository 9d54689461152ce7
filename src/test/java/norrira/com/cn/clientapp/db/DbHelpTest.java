package norrira.com.cn.clientapp.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelpTest {

	@Test
	public void storesBeansAsTheScreensQueryThem() {
		FinalDb db = DbHelp.getInstance(RuntimeEnvironment.getApplication());
		Spot a = new Spot("a1", 1.5f);
		Spot b = new Spot("a2", 2.5f);
		db.save(a);
		db.save(b);
		// a camera opened: its orderIndex goes up, found by its generated id (as the area lists do)
		Spot opened = db.findAllByWhere(Spot.class, " id=" + b.id).get(0);
		opened.orderIndex = 7;
		db.update(opened, " id=" + opened.id);
		List<Spot> found = db.findAllByWhere(Spot.class, " name like 'a%'", " orderIndex desc");
		assertEquals("a2", found.get(0).name);
		assertEquals(7, found.get(0).orderIndex);
		assertEquals(1.5f, found.get(1).size, 0f);
		db.deleteByWhere(Spot.class, " name like 'a2'");
		assertEquals(1, db.findAll(Spot.class, " orderIndex desc").size());
	}

	public static class Spot {
		private int id;
		private String name;
		private int orderIndex;
		private float size;

		public Spot() {
		}

		Spot(String name, float size) {
			this.name = name;
			this.size = size;
		}
	}
}
