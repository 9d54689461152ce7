package road.newcellcom.cq.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List whose rows are reordered by dragging: a long press on a row picks it up, the row follows
 * the finger, and lifting the finger over another row reaches DropListener.drop(from, to). Lifting
 * it more than half the list's width to the side reaches RemoveListener.remove(which) instead.
 */
public class DraggableListView extends ListView {
	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragPos = INVALID_POSITION;
	private float downX, downY;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPos = position;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		View row = getChildAt(dragPos - getFirstVisiblePosition());
		float dx = ev.getX() - downX;
		if (action == MotionEvent.ACTION_MOVE && row != null) {
			row.setTranslationX(dx);
			row.setTranslationY(ev.getY() - downY);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (row != null) {
				row.setTranslationX(0);
				row.setTranslationY(0);
			}
			int from = dragPos;
			dragPos = INVALID_POSITION;
			int to = pointToPosition(getWidth() / 2, (int) ev.getY());
			if (action == MotionEvent.ACTION_CANCEL) {
				// the drag is dropped where it started
			} else if (Math.abs(dx) > getWidth() / 2) {
				if (removeListener != null) {
					removeListener.remove(from);
				}
			} else if (to != INVALID_POSITION && to != from && dropListener != null) {
				dropListener.drop(from, to);
			}
		}
		return true;
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}
}
