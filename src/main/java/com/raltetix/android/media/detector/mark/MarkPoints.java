/*
 * Describes the marker pattern as a 5x5 grid of equal boxes over a width x height area, with two
 * colours alternating by list position. MarkDetector walks the boxes in this same order and
 * expects the same alternation in the recorded frame.
 */
package com.raltetix.android.media.detector.mark;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;

public class MarkPoints implements Iterable<MarkRect> {
	private ArrayList<MarkRect> arrayList = null;
	
	private int width = 0;
	private int height = 0;
	
	public MarkPoints(int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new RuntimeException("size error. width : " + width + ", height : " + height);
		}
		
		this.width = width;
		this.height = height;
		
		arrayList = new ArrayList<MarkRect>();
		
		int counter = 5;
		// Integer division drops the remainder, so a width of 203 gives 40-pixel boxes that cover
		// only 200 pixels.
		int boxWidth = width / counter;
		int boxHeight = height / counter;
		
		for (int i = 0 ; i < counter * counter; i++) {
			int color = i % 2 == 0 ? Color.argb(255, 0, 255, 255) : Color.argb(255, 255, 0, 255);
			// i / 5 picks the column and i % 5 the row, so the list runs top to bottom down each
			// column in turn. For example, i = 6 gives column 1, row 1.
			arrayList.add(createRect((i / counter) * boxWidth, (i % counter) * boxHeight, boxWidth, boxHeight, color));
		}
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	
	@Override
	public Iterator<MarkRect> iterator() {
		return arrayList.iterator();
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("hashCode(").append(hashCode()).append(")");
		
		stringBuilder.append(", arrayList(").append(arrayList).append(")");
		
		return stringBuilder.toString();
	}

	private MarkRect createRect(int x, int y, int width, int height, int color) {
		MarkRect markRect = new MarkRect();
		
		markRect.x = x;
		markRect.y = y;
		markRect.width = width;
		markRect.height = height;
		markRect.color = color;
		
		return markRect;
	}
}
