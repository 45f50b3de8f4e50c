package com.obrilio.android.lib.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * KeyboardView that stretches keys to fill its width and the height left over by the other
 * children of its screen.
 */
public class ObrilioKeyBoardView extends KeyboardView {
	public ObrilioKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//The screen container that holds the keyboard and the views above it
		ViewGroup screen = (ViewGroup)getParent().getParent();
		
		// Before the screen is laid out its height is zero, so scaling waits for a later pass.
		if(screen.getMeasuredHeight() <= 0 ) {
			return;
		}
		
		ObriLioKeyboard keyboard = (ObriLioKeyboard) getKeyboard();
		float maxRowWidth = keyboard.getMaxRowWidth();
		// Pixels per key-scale unit, e.g. 720 px over a widest row of 10 units gives 72.
		float scale = getMeasuredWidth() / maxRowWidth;
		
		//The decimal portion of the scale. This is used to put extra padding
		float padScale = (scale % 1) * maxRowWidth;
		int x = 0;
		int y = 0;
		int h = 0;
		int bottomAndCancelButtonsHeight = 0;
		
		//Want everything but the very last ( the keyboard itself )
		for(int i = 0; i < screen.getChildCount()-1; i++) {
			View child = screen.getChildAt(i);
			bottomAndCancelButtonsHeight += child.getMeasuredHeight();
		}
		int keyboardHeight = screen.getMeasuredHeight() - bottomAndCancelButtonsHeight - getPaddingBottom() - getPaddingTop();
		// Integer division: 250 px over 4 rows gives 62, the fraction dropped.
		float rowHeight = keyboardHeight / keyboard.getRowCount();
		for(Keyboard.Key key : getKeyboard().getKeys()) {
			// Width is the key's own weight times the pixel scale; x is rebuilt left to right
			// within each row.
			key.width = (int)(scale * ((ScaledKey)key).getScale());
			if(key.x != 0 && key.y == y) {
				h = Math.max(h, key.height);
				key.x = x;
			} else {
				x = 0;
				x += (int)(padScale / 2);
				y = key.y;
			}
			x += key.width;
			
			//Keys with the code -99 are hidden
			for(int i = 0; i < key.codes.length; i++) {
				if(key.codes[i] == -99) {
					key.width = 0;
				}
			}
		}
		
		// Ratio of the target row height to the tallest key seen, applied to every key's height
		// and y.
		float r = Float.valueOf(rowHeight) / Float.valueOf(h);
		keyboard.scaleKeys(Math.abs(r));
		setKeyboard(keyboard);
		invalidateAllKeys();
		invalidate();
	}	
}
