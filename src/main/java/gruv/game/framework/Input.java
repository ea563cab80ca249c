package gruv.game.framework;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入，触摸和按键事件在 UI 线程到达，在 GL 线程读取，所以在锁内交接
 * 
 */
public class Input implements OnTouchListener, OnKeyListener
{
	public static class TouchEvent
	{
		/**
		 * 0 down, 1 up, 2 dragged.
		 */
		public int type;
		
		/**
		 * Screen pixels, y counted from the top.
		 */
		public int x, y;
	}
	
	public static class KeyEvent
	{
		/**
		 * The action of android.view.KeyEvent: 0 down, 1 up.
		 */
		public int type;
		
		public int keyCode;
	}
	
	private List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
	private List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();
	
	public Input(View view)
	{
		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}
	
	/**
	 * The events since the last call.
	 */
	public synchronized List<TouchEvent> getTouchEvents()
	{
		List<TouchEvent> events = touchEvents;
		touchEvents = new ArrayList<TouchEvent>();
		return events;
	}
	
	/**
	 * The events since the last call.
	 */
	public synchronized List<KeyEvent> getKeyEvents()
	{
		List<KeyEvent> events = keyEvents;
		keyEvents = new ArrayList<KeyEvent>();
		return events;
	}
	
	@Override
	public synchronized boolean onTouch(View view, MotionEvent event)
	{
		TouchEvent touchEvent = new TouchEvent();
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			touchEvent.type = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			touchEvent.type = 2;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchEvent.type = 1;
			break;
		default:
			return true;
		}
		touchEvent.x = (int) event.getX();
		touchEvent.y = (int) event.getY();
		touchEvents.add(touchEvent);
		return true;
	}
	
	/**
	 * Returns false, so the Back key goes on to the activity.
	 */
	@Override
	public synchronized boolean onKey(View view, int keyCode, android.view.KeyEvent event)
	{
		KeyEvent keyEvent = new KeyEvent();
		keyEvent.type = event.getAction();
		keyEvent.keyCode = keyCode;
		keyEvents.add(keyEvent);
		return false;
	}
}
