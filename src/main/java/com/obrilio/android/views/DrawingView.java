package com.obrilio.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A custom View for displaying user drawings.
 */
public class DrawingView extends View {

	/**
	 * Cached X position of stylus
	 */
	private float lastX;

	/**
	 * Cached Y position of stylus
	 */
	private float lastY;

	/**
	 * Bitmap on which drawings will be made
	 */
	private Bitmap bitmap;

	/**
	 * The path used for drawing new items
	 */
	private final Path drawPath;

	/**
	 * Paint used to draw the bitmap
	 */
	private final Paint bitmapPaint;

	/**
	 * The canvas to draw on
	 */
	private Canvas bitmapCanvas;

	/**
	 * Paint to be used for drawing
	 */
	private Paint penPaint;

	/**
	 * Paint for drawing the cursor
	 */
	private final Paint cursorPaint;

	/**
	 * Path for the cursor image
	 */
	private final Path cursorPath;

	/**************** CONSTRUCTORS **********************/
	public DrawingView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);

		// Initialize fields
		drawPath = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		cursorPaint = new Paint();
		cursorPath = new Path();

		// Set attributes
		cursorPaint.setAntiAlias(true);
		cursorPaint.setColor(Color.BLACK);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeJoin(Paint.Join.MITER);
		cursorPaint.setStrokeWidth(4f);
	}

	/**************** END CONSTRUCTORS **********************/

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Set the drawing dimensions
		if (bitmap == null) {
			// The bitmap is created only on the first size change. Later resizes keep it, and so
			// does a bitmap loaded through setBitmapFromUri.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmapCanvas = new Canvas(bitmap);
			bitmapCanvas.drawColor(Color.WHITE);
			invalidate();
		}
	}// end onSizeChanged

	@Override
	protected void onDraw(Canvas canvas) {
		// penPaint is only assigned in initPen, so initPen must run before the first draw or
		// stroke.
		super.onDraw(canvas);

		// Draw the bitmap on the canvas, using the paint
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		// Draw the current stroke
		canvas.drawPath(drawPath, penPaint);
		// Draw cursor image
		canvas.drawPath(cursorPath, cursorPaint);
	}

	private void startStroke(float x, float y) {
		drawPath.reset();
		drawPath.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	private void continueStroke(float x, float y) {
		// Update the path
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Moves under 4 px on both axes are dropped to reduce jitter; the next accepted point is
		// still measured from the last accepted one.
		if (dx >= 4 || dy >= 4) {
			// Curves to the midpoint, using the previous point as the control point, for a smooth
			// line. From (0,0) to (10,4), the curve ends at (5,2).
			drawPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
			lastX = x;
			lastY = y;

			// Update the cursor image
			cursorPath.reset();
			// A 30 px circle follows the pen while drawing and is cleared in endStroke.
			cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
		}// end if
	}

	private void endStroke() {
		// Update the canvas
		drawPath.lineTo(lastX, lastY);
		// Clear the cursor image
		cursorPath.reset();
		// Commit the stroke to the bitmap
		bitmapCanvas.drawPath(drawPath, penPaint);
		// Reset the path
		drawPath.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startStroke(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			continueStroke(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			endStroke();
			invalidate();
			break;
		default:
			// Other actions, such as cancel, are only logged, and any stroke in progress stays
			// uncommitted.
			Log.e("DrawingView", "Event not recognized: " + event.getAction());
		}// end switch

		// Always true, so the view receives the whole gesture after DOWN.
		return true;
	}// end onTouchEvent

	/**
	 * Initialize the Paint object inside this view
	 */
	public void initPen() {
		penPaint = new Paint();
		penPaint.setAntiAlias(true);
		penPaint.setDither(true);
		penPaint.setColor(Color.BLACK);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
		penPaint.setStrokeWidth(4f);
	}// end initPen

	/**
	 * Clear the drawing view
	 */
	public void clearCanvas() {
		bitmapCanvas.drawColor(Color.WHITE);
		invalidate();
	}// end clearCanvas

	/**
	 * Get the drawing
	 * 
	 * @return drawing as a Bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Create a Bitmap object with the data in the input URI and set the new drawing area
	 * 
	 * @param fileUri - URI pointing to an image to be used as the background for
	 * 			this DrawingView
	 */
	public void setBitmapFromUri(Uri fileUri) {
		if (fileUri != null) {
			try {
				// Copied as mutable because a Canvas can only draw into a mutable bitmap.
				bitmap = MediaStore.Images.Media.getBitmap(
						getContext().getContentResolver(), fileUri).copy(
						Bitmap.Config.ARGB_8888, true);
			} catch (FileNotFoundException ex) {
				Log.e("DrawingView", "File not found: " + ex.getMessage());
				return;
			} catch (IOException ex) {
				Log.e("DrawingView", "IOException: " + ex.getMessage());
				return;
			}
			// Create the new canvas
			bitmapCanvas = new Canvas(bitmap);
			invalidate();
		}// end if
	}// end setBitmapFromUri
}// end class
