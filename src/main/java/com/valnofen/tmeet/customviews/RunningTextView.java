/*
 * Counts a number up from zero by posting one delayed text update per frame, formatted with the
 * current DecimalFormat.
 */
package com.valnofen.tmeet.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字滚动显示：playNumber从0逐帧增加到目标数字
 */
public class RunningTextView extends TextView {
	private static final int FRAME_MS = 20;
	private DecimalFormat format = new DecimalFormat("0");
	private int frames = 30;

	public RunningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFormat(String pattern) {
		format = new DecimalFormat(pattern);
	}

	public void setFrames(int frames) {
		this.frames = frames;
	}

	/**
	 * Posts every frame at once: frame i runs at 20*i ms and shows number*i/frames. With 100 and
	 * 30 frames it shows 50 at 300 ms and 100 at 600 ms; frames 0 posts nothing.
	 */
	public void playNumber(final double number) {
		for (int i = 1; i <= frames; i++) {
			final int frame = i;
			postDelayed(new Runnable() {
				public void run() {
					setText(format.format(number * frame / frames));
				}
			}, (long) FRAME_MS * i);
		}
	}
}
