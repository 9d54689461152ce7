/*
 * Round-trips values through SharepreferenceUtil on one preferences file under Robolectric: a key
 * never written, a two-pair save, then a one-key save that must leave the other key ("ver") as it
 * was.
 */
package road.newcellcom.cq.ui.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharepreferenceUtilTest {

	// the screens call equals/equalsIgnoreCase on what getDate gives, so a missing key must read as ""
	@Test
	public void absentOrClearedKeyReadsAsEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		String file = "road_contextxmlname";
		// Robolectric gives each test empty preferences, so isreg has never been written here.
		assertEquals("", SharepreferenceUtil.getDate(context, "isreg", file));
		SharepreferenceUtil.saveData(context, new String[][] { { "isreg", "Y" }, { "ver", "3" } }, file);
		assertEquals("Y", SharepreferenceUtil.getDate(context, "isreg", file));
		// a server field that did not come back (null) clears the stored value
		SharepreferenceUtil.saveData(context, new String[][] { { "isreg", null } }, file);
		assertEquals("", SharepreferenceUtil.getDate(context, "isreg", file));
		assertEquals("3", SharepreferenceUtil.getDate(context, "ver", file));
	}
}
