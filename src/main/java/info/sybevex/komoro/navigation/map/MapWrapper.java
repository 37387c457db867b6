/*
 * Frame layout that wraps the map. onMeasure sizes each child to a square whose side is this
 * view's diagonal, onLayout centres it, and dispatchDraw rotates the canvas about this view's
 * centre by minus the orientation sensor's heading unless Layouts.northUp is set. invalidate also
 * invalidates every child, so a heading change redraws the map.
 */
package info.sybevex.komoro.navigation.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.settings.Layouts;

/**
 * Holds the map view and draws it turned against the heading, so the direction the device faces
 * points up. Only the drawing is turned; touches reach the map unturned.
 */
final class MapWrapper extends FrameLayout
{

	MapWrapper(Context context)
	{
		super(context);
	}

	/**
	 * Children are measured as squares as wide as this view's diagonal, so the turned map still
	 * covers every corner.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Example: a 480 by 800 view has a diagonal of about 932.95, rounded up to 933. The
		// doubles keep the squares from overflowing int, and ceil keeps the square from falling
		// short of the corners.
		int diagonal = (int) Math.ceil(Math.sqrt((double) width * width + (double) height * height));
		int spec = MeasureSpec.makeMeasureSpec(diagonal, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(spec, spec);
		}
	}

	/**
	 * Children are centred on this view.
	 */
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// The children are larger than this view, so x and y are negative: for 480 by 800 with
			// a 933 square, x is -226 and y is -66 after integer division.
			int x = (width - child.getMeasuredWidth()) / 2;
			int y = (height - child.getMeasuredHeight()) / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	protected final void dispatchDraw(Canvas canvas)
	{
		// save and restore bracket the rotation so that it applies only to this pass's drawing of
		// the children.
		canvas.save();
		// With northUp the map is not rotated.
		if (!Layouts.northUp)
		{
			canvas.rotate(-NavigationSettings.getOrientationSensor().getHeading(), getWidth() / 2f, getHeight() / 2f);
		}
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	/**
	 * Also invalidates the children, whose drawing depends on the heading too.
	 */
	@Override
	public final void invalidate()
	{
		super.invalidate();
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).invalidate();
		}
	}
}
