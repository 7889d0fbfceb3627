/*
 * Builds candidate capture resolutions from the device's real screen size and returns them widest
 * first. iterator reads the real size and aligns it down to multiples of displayOffset while
 * keeping the screen's height-to-width ratio. It flips to portrait when the display is rotated 90
 * or 270 degrees. It then steps the width down by displayOffset until the shorter side reaches
 * minDisplay, and merges in any caller-supplied defaults. Each iterator call rebuilds the list, so
 * setters take effect on the next iteration.
 */
package com.raltetix.android.media.detector.display;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.raltetix.util.rslog.MLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoordinateDisplay implements Iterable<DisplayResolution> {
    /**
     * displayOffset is both the alignment unit and the width step in pixels. minDisplay is the
     * shorter-side limit that ends the stepping loop.
     */
    private int displayOffset = 16;
    private int minDisplay = 240;
    
    private Context context = null;
    /**
     * Each entry is a two-number size in either order; iterator orients it by min and max.
     */
    private List<int[]> defaultDisplayResolution = null;
    
    public CoordinateDisplay(Context context) {
        this.context = context;
    }
    
    public DisplayResolution getDisplayRealSize() {
        return getDisplayRealSize(context);
    }
    
    @Override
    public Iterator<DisplayResolution> iterator() {
        DisplayResolution displayRealSize = getDisplayRealSize(context);
        float displayRatio = getRatio(displayRealSize);
        
        // Example: a 1080x2340 portrait screen has ratio ≈ 2.1667. The width aligns to 1072 (67 ×
        // 16), and 1072 × 2.1667 ≈ 2322 aligns to a height of 2320.
        int width = align(displayRealSize.getWidth(), displayOffset);
        int height = align((int) (width * displayRatio), displayOffset);
        
        MLog.v("displayRealSize : " 
                    + displayRealSize.getWidth() 
                    + ", " + displayRealSize.getHeight()
                    + ", " + displayRealSize.getRotation()
                    + ", displayRatio : " + displayRatio);
        
        DisplayResolution alignDisplayResolution = new DisplayResolution();
        alignDisplayResolution.width = width;
        alignDisplayResolution.height = height;
        alignDisplayResolution.rotation = displayRealSize.getRotation();
        
        // For quarter-turn rotations the aligned sides are swapped and the rotation set to 0. The
        // ratio is recomputed from the swapped values, so the generated list is portrait-shaped.
        if (alignDisplayResolution.rotation == Surface.ROTATION_270 
                || alignDisplayResolution.rotation == Surface.ROTATION_90) {
            // TODO. 
            // 추 후 연구가 필요함. 아래와 같이 가로 세로 변경하면 어떻게 될까?
            alignDisplayResolution.rotation = Surface.ROTATION_0;
            alignDisplayResolution.width = height;
            alignDisplayResolution.height = width;
            displayRatio = getRatio(alignDisplayResolution);
        }
        
        
        
        // Keyed by the shorter side of each size, in the order sizes were generated.
        Map<Integer, DisplayResolution> displayResolutionMap = createDisplaySizeList(alignDisplayResolution, displayOffset, displayRatio);
        
        if (defaultDisplayResolution != null) {
            for (int[] displayResolution : defaultDisplayResolution) {
                // Defaults are oriented to match the unswapped real size: portrait puts the
                // shorter side in width, landscape puts it in height. Both branches key by the
                // shorter side, so a default whose shorter side matches an existing entry is
                // skipped.
                if (displayRealSize.getWidth() < displayRealSize.getHeight()) {
                    DisplayResolution insertDisplayResolution = new DisplayResolution();
                    insertDisplayResolution.width = Math.min(displayResolution[0], displayResolution[1]);
                    insertDisplayResolution.height = Math.max(displayResolution[0], displayResolution[1]);
                    insertDisplayResolution.rotation = Surface.ROTATION_0;
                    if (displayResolutionMap.containsKey(insertDisplayResolution.width) == false) {
                        displayResolutionMap.put(insertDisplayResolution.width, insertDisplayResolution);
                    }
                } else {
                    DisplayResolution insertDisplayResolution = new DisplayResolution();
                    insertDisplayResolution.width = Math.max(displayResolution[0], displayResolution[1]);
                    insertDisplayResolution.height = Math.min(displayResolution[0], displayResolution[1]);
                    insertDisplayResolution.rotation = Surface.ROTATION_0;
                    if (displayResolutionMap.containsKey(insertDisplayResolution.height) == false) {
                        displayResolutionMap.put(insertDisplayResolution.height, insertDisplayResolution);
                    }
                }
            }
        }
        
        Collection<DisplayResolution> resolutionCollection = displayResolutionMap.values();
        List<DisplayResolution> displayResolutionList = new ArrayList<DisplayResolution>(resolutionCollection); 
        // Sorts by descending width. Collections.sort is stable, so equal widths keep their map
        // order.
        Collections.sort(displayResolutionList, new Comparator<DisplayResolution>() {
            @Override
            public int compare(DisplayResolution lhs, DisplayResolution rhs) {
                return lhs.getWidth() > rhs.getWidth() ? -1 : (lhs.getWidth() == rhs.getWidth() ? 0 : 1);
            }
        });
        
        return displayResolutionList.iterator();
    }
    
    public void setDefaultDisplayResolution(List<int[]> defaultDisplayResolution) {
        this.defaultDisplayResolution = defaultDisplayResolution;
    }
    
    /**
     * A non-positive value is ignored and the current offset kept. This also keeps align from
     * dividing by zero.
     */
    public void setDisplayOffset(int displayOffset) {
        if (displayOffset <= 0) {
            MLog.w("reset to default offset. : " + displayOffset);
        } else {
            this.displayOffset = displayOffset;
        }
    }
    
    /**
     * A non-positive value is ignored and the current minimum kept.
     */
    public void setMinDisplay(int minDisplay) {
        if (minDisplay <= 0) {
            MLog.w("reset to default min display. : " + minDisplay);
        } else {
            this.minDisplay = minDisplay;
        }
    }
    
    /**
     * Changes the passed-in resolution: its width and height end at the last, smallest step. Each
     * pass stores a copy of the current size, subtracts displayOffset from the width, and
     * recomputes the aligned height from the ratio. The loop runs at least once and stops when the
     * new shorter side is no longer above minDisplay, and that final size is not stored. With
     * defaults and a 1072-wide start, widths 1072, 1056 … 256 are stored but 240 is not. A later
     * size with the same shorter side replaces the earlier value.
     */
    private Map<Integer, DisplayResolution> createDisplaySizeList(DisplayResolution displayRealSize, int displayOffset, float displayRatio) {
        Map<Integer, DisplayResolution> displayResolutionMap = new LinkedHashMap<Integer, DisplayResolution>();
        
        int minSize = 0;
        do {
            DisplayResolution displayResolution = new DisplayResolution();
            displayResolution.width = displayRealSize.getWidth(); 
            displayResolution.height = displayRealSize.getHeight();
            displayResolution.rotation = displayRealSize.getRotation();
            displayResolutionMap.put(Math.min(displayResolution.width, displayResolution.height), displayResolution);
            
            displayRealSize.width -= displayOffset;
            displayRealSize.height = align((int) (displayRealSize.width * displayRatio), displayOffset);
            
            minSize = Math.min(displayRealSize.width, displayRealSize.height);
        } while (minSize > minDisplay);
        
        return displayResolutionMap;
    }
    
    /**
     * Rounds non-negative values down to a multiple, e.g. align(1080, 16) = 1072.
     */
    private int align(int value, int align) {
        return (value / align) * align;
    }
    
    /**
     * Height over width as a float, e.g. 2340 / 1080 ≈ 2.1667.
     */
    private float getRatio(DisplayResolution target) {
        return ((float)target.getHeight() / (float)target.getWidth());
    }
    
    /**
     * Starts from DisplayMetrics, which can leave out system decoration areas. It then tries the
     * full panel size by reflection: getRawWidth/getRawHeight on API 14–16, getRealSize on 17 and
     * later. If reflection throws, the metrics values are kept. Rotation always comes from
     * display.getRotation().
     */
    private DisplayResolution getDisplayRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        
        display.getMetrics(metrics);
        
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        
        if (14 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 17) {
            try {
                width = (int) Display.class.getMethod("getRawWidth").invoke(display);
                height = (int) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                // nothing to do.
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception e) {
                // nothing to do.
            }
        }
        
        DisplayResolution displayResolution = new DisplayResolution();
        displayResolution.width = width;
        displayResolution.height = height;
        displayResolution.rotation = display.getRotation();
        
        return displayResolution;
    }
    
}
