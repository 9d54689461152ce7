/*
 * Tests the category tab's third page: the car-friends board with its paged list, picture viewer,
 * 我的信息 filter and publishing screen, and the traffic-news page, each against a fresh RoadServer.
 * Board entries are reached through tapCategory, which builds the category tab, switches to the
 * page and sends a touch so the button's handler starts the next screen. List checks use rows,
 * which leaves out the adapter's last item, the footer that loads the next page; row and text read
 * an item the way the list would draw it. Published posts come back to the board through
 * receiveResult, because separately built activities are not linked.
 */
package road.newcellcom.cq.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import road.newcellcom.cq.ui.AppTestSupport;
import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.category.CategoryFragmentActivity;
import road.newcellcom.cq.ui.activity.homepage.CyfwActivity;
import road.newcellcom.cq.ui.activity.homepage.CyhdImageActivity;
import road.newcellcom.cq.ui.activity.homepage.CyhdPubActivity;
import road.newcellcom.cq.ui.activity.homepage.JtxwActivity;
import roadserver.RoadServer;

/** J23-J25 (the 分类 tab's third page): the car-friends board, publishing a post, traffic news. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendsJobsTest {
	private RoadServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps a button of the category tab's third page (it reacts on touch-up) and returns what it started. */
	private static Intent tapCategory(int button) {
		Activity category = Robolectric.buildActivity(CategoryFragmentActivity.class).setup().get();
		// The buttons sit on the third page; it has to be shown, and the work the click posted
		// run, before a button is touched.
		category.findViewById(R.id.text3).performClick();
		shadowOf(getMainLooper()).idle();
		View b = category.findViewById(button);
		// The button listens to touches, not clicks, so a down and an up are dispatched, both at
		// the same time and point so they make one tap.
		long t = SystemClock.uptimeMillis();
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// Gives any delayed start 150 ms of simulated time before the started intent is read; null
		// means nothing was started.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
		return shadowOf(category).getNextStartedActivity();
	}

	@Test
	public void boardRefusedToUnregisteredPhone() {
		// An unregistered phone gets a toast and no intent.
		assertNull(tapCategory(R.id.category_cyhd_btn));
		assertEquals("该功能仅提供注册用户使用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void boardShowsPagesOfPostsAndOpensAPicture() {
		AppTestSupport.registerPhone(server);
		Intent started = tapCategory(R.id.category_cyhd_btn);
		Activity board = Robolectric.buildActivity(CyfwActivity.class, started).setup().get();
		ListView list = (ListView) board.findViewById(R.id.lvholl);
		// The first page arrives after setup; its ten posts are counted without the footer.
		AppTestSupport.idleUntil(Duration.ZERO, () -> rows(list) > 0);
		assertEquals(10, rows(list));
		View row = row(list, 0);
		assertEquals("13300000005", text(row, R.id.tv_phone));
		assertEquals("较场口这会儿很堵，看图。", text(row, R.id.tv_content));
		assertEquals("2015-03-03 16:10:00", text(row, R.id.tv_time));
		// A post without a picture hides its image view.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_pic).getVisibility());

		// the post's picture opens full screen; a tap closes it
		row.findViewById(R.id.iv_pic).performClick();
		Intent picture = shadowOf(board).getNextStartedActivity();
		// The picture screen receives the post's image URL in the picpath extra.
		assertEquals("http://203.0.113.11/RoadViewServer_CQ/img/post9.png", picture.getStringExtra("picpath"));
		Activity image = Robolectric.buildActivity(CyhdImageActivity.class, picture).setup().get();
		ImageView large = (ImageView) image.findViewById(R.id.large_image);
		AppTestSupport.idleUntil(Duration.ZERO, () -> large.getDrawable() != null);
		assertNotNull(large.getDrawable());
		assertEquals("点击图片即可返回", ShadowToast.getTextOfLatestToast());
		large.performClick();
		// Tapping the picture finishes the screen.
		assertTrue(image.isFinishing());

		// the list's foot loads the next page 2 s later: the last, oldest post
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		AppTestSupport.idleUntil(Duration.ZERO, () -> rows(list) > 10);
		// The second page holds one older post, making eleven.
		assertEquals(11, rows(list));
		assertEquals("观音桥今天早上堵得厉害，大家绕行红旗河沟。", text(row(list, 10), R.id.tv_content));
		// choosing again starts over from the first page, and the foot then loads its second
		pick(board, 0);
		AppTestSupport.idleUntil(Duration.ZERO, () -> rows(list) == 10);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		AppTestSupport.idleUntil(Duration.ZERO, () -> rows(list) > 10);
		assertEquals(11, rows(list));
	}

	@Test
	public void myPostsEmptyShowsTheServersReasonThenOnlyANewPost() {
		AppTestSupport.registerPhone(server);
		Activity board = Robolectric.buildActivity(CyfwActivity.class).setup().get();
		ListView list = (ListView) board.findViewById(R.id.lvholl);
		AppTestSupport.idleUntil(Duration.ZERO, () -> rows(list) > 0);
		// 我的信息 asks the server for this phone's posts; none exist yet, so the list empties and the
		// server's message is toasted.
		pick(board, 1);
		AppTestSupport.idleUntil(Duration.ZERO, () -> rows(list) == 0);
		// text takes a View, so the window's decor view stands in for the activity when looking up
		// the title.
		assertEquals("我的信息", text(board.getWindow().getDecorView(), R.id.tv_area));
		assertEquals(0, rows(list));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

		// a post published now is the only one under 我的信息
		board.findViewById(R.id.publl).performClick();
		Intent pubIntent = shadowOf(board).getNextStartedActivity();
		Activity pub = Robolectric.buildActivity(CyhdPubActivity.class, pubIntent).setup().get();
		((EditText) pub.findViewById(R.id.etEdit)).setText("菜园坝大桥畅通");
		pub.findViewById(R.id.btnSend).performClick();
		AppTestSupport.idleUntil(Duration.ZERO, pub::isFinishing);
		// The publishing screen's result and intent are handed to the board by hand; the row count
		// is checked straight after, with no idling in between.
		shadowOf(board).receiveResult(pubIntent, shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
		assertEquals(1, rows(list));
		assertEquals("菜园坝大桥畅通", text(row(list, 0), R.id.tv_content));
	}

	@Test
	public void postPublishedWithAPhotoGoesOnTopOfTheBoard() throws Exception {
		AppTestSupport.registerPhone(server);
		Activity board = Robolectric.buildActivity(CyfwActivity.class).setup().get();
		ListView list = (ListView) board.findViewById(R.id.lvholl);
		AppTestSupport.idleUntil(Duration.ZERO, () -> rows(list) > 0);
		board.findViewById(R.id.publl).performClick();
		Intent pubIntent = shadowOf(board).getNextStartedActivity();
		Activity pub = Robolectric.buildActivity(CyhdPubActivity.class, pubIntent).setup().get();

		// camera, then crop; the media store row of the cropped picture names its file
		pub.findViewById(R.id.btnphone).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		choose.getListView().performItemClick(null, 0, 0);
		// Camera first: an OK result with no data moves on to a crop request, whose output URI
		// says where the picture goes.
		Intent camera = shadowOf(pub).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(pub).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's output URI is kept to look up the file path below.
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(pub).receiveResult(crop, Activity.RESULT_OK, null);
		// The preview frame shows once the crop returns OK.
		assertEquals(View.VISIBLE, pub.findViewById(R.id.flPic).getVisibility());
		// the cropped picture's file (written after the preview: Robolectric's legacy graphics decode no content URI)
		Cursor c = pub.getContentResolver().query(cropped, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		c.moveToFirst();
		File photo = new File(c.getString(0));
		// The folder may not exist yet, so it is created before the copy.
		photo.getParentFile().mkdirs();
		Files.copy(RoadServer.class.getResourceAsStream("placeholder.png"), photo.toPath());

		pub.findViewById(R.id.btnSend).performClick();
		// A picture alone is refused; content text is required.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) pub.findViewById(R.id.etEdit)).setText("朝天门大桥畅通");
		// The counter shows characters left: 110 minus the 7 characters of the text gives 103.
		assertEquals("103", text(pub.getWindow().getDecorView(), R.id.tv_text_limit));
		pub.findViewById(R.id.btnSend).performClick();
		AppTestSupport.idleUntil(Duration.ZERO, pub::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		shadowOf(board).receiveResult(pubIntent, shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());

		// The ten posts of page one plus the new post on top make eleven.
		assertEquals(11, rows(list));
		View top = row(list, 0);
		assertEquals("朝天门大桥畅通", text(top, R.id.tv_content));
		assertEquals("13334567890", text(top, R.id.tv_phone));
		assertEquals(View.VISIBLE, top.findViewById(R.id.iv_pic).getVisibility());
		// 我的信息: this phone's one post
		pick(board, 1);
		AppTestSupport.idleUntil(Duration.ZERO, () -> rows(list) == 1);
		assertEquals("朝天门大桥畅通", text(row(list, 0), R.id.tv_content));
	}

	@Test
	public void postLimitCounterAndClearing() {
		Activity pub = Robolectric.buildActivity(CyhdPubActivity.class).setup().get();
		EditText edit = (EditText) pub.findViewById(R.id.etEdit);
		TextView count = (TextView) pub.findViewById(R.id.tv_text_limit);
		Button send = (Button) pub.findViewById(R.id.btnSend);
		// The limit is 110 characters and the counter shows how many are left.
		assertEquals("110", count.getText().toString());
		// 115 characters overrun the limit by 5: the counter shows 5, turns red, and sending is
		// disabled.
		edit.setText(new String(new char[115]).replace('\0', '堵'));
		assertEquals("5", count.getText().toString());
		assertEquals(Color.RED, count.getCurrentTextColor());
		assertFalse(send.isEnabled());
		// Exactly 110 leaves 0 and sending is enabled again, so the limit itself is allowed.
		edit.setText(new String(new char[110]).replace('\0', '堵'));
		assertEquals("0", count.getText().toString());
		assertTrue(send.isEnabled());
		// 清空 asks first
		pub.findViewById(R.id.ll_text_limit_unit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the confirmation's posted work before checking that the field is empty and the
		// counter back at 110.
		shadowOf(getMainLooper()).idle();
		assertEquals("", edit.getText().toString());
		assertEquals("110", count.getText().toString());
	}

	@Test
	public void trafficNewsIsTheServersPage() throws Exception {
		Intent started = tapCategory(R.id.category_jtxw_btn);
		Activity news = Robolectric.buildActivity(JtxwActivity.class, started).setup().get();
		assertEquals("交通新闻", text(news.getWindow().getDecorView(), R.id.tv_title));
		String page = shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl();
		// The news screen's WebView URL is fetched to show the server serves that page.
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>交通新闻</h3>"));
		}
	}

	/** 全部信息 (0) or 我的信息 (1) from the board's title popup. */
	private static void pick(Activity board, int position) {
		board.findViewById(R.id.tv_area).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.widget_list_left);
		// The choice list sits in the latest popup window's content view; the position is passed
		// as both position and id.
		choices.performItemClick(null, position, position);
	}

	private static int rows(ListView list) {
		// Adapter count minus one for the footer; before any adapter is set the list counts as
		// empty, so a wait on rows can start before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
	}

	private static View row(ListView list, int i) {
		// Builds a fresh view for item i with no recycled view, so it reflects the adapter's
		// current data even for items off screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
