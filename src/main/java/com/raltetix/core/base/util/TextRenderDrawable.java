/*
 * Builds fixed-size drawables that paint a single string onto a canvas, used as nickname badges,
 * tag chips and underlined links. Each static factory configures a TextPaint, then returns an
 * anonymous subclass whose prepare() sets the bounds and whose draw() paints a background shape
 * and then the text. The base constructor calls prepare() once, so bounds are fixed at creation.
 * draw() recomputes the same metrics on every call, so changing the returned TextPaint later
 * changes the drawing but not the bounds.
 */
package com.raltetix.core.base.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.util.MathUtils;

/**
 * Drawable을 상속 받아 소스 내의 텍스트를 실시간으로 캔버스에 그려주는 클래스
 */
public abstract class TextRenderDrawable extends ShapeDrawable {
	/**
	 * Display density, read once in the constructor; draw() adds it to the ascent to push the
	 * baseline down by about one dp.
	 */
	private float density = 1.0f ;
	/**
	 * Stays -1 unless a subclass assigns it; only the channel-home tag sets it.
	 */
	int width = -1 ;
	/**
	 * drawable의 텍스트를 그려주기 때문에, 해당 페인트의 정보를 사용한다.
	 */
	private TextPaint textPaint;

	/**
	 * Varargs captured at construction; every factory passes exactly one String, read back through
	 * getObejct(0).
	 */
	private Object[] expanedObjects ;
	
	private Context context ;
	
	/**
	 * Both checks run before any field is set, so a null argument fails before prepare() is
	 * reached.
	 */
	public TextRenderDrawable(Context context, TextPaint textPaint, Object... expandObject){
		if(context == null){
			throw new IllegalArgumentException("context is null") ;
		}
		  if (textPaint == null) { 
			  throw new IllegalArgumentException("textPaint object is null"); 
		  }
		this.context = context ;
		this.textPaint = textPaint ;
		this.expanedObjects = expandObject ;
		
		this.density = this.context.getResources().getDisplayMetrics().density ;
		
		// prepare() runs inside this constructor, after the paint, objects and density are
		// assigned, so overrides may use those getters here.
		prepare() ;
	}

	/**
	 * drawable에 표현될 text가 작성된 textpaint를 리턴한다.<br>
	 * textpaint내의 font 사이즈, font의 색깔등등 모든 정보들이 담겨져 있다.
	 */
	public TextPaint getTextPaint(){
		return this.textPaint ;
	}
	
	public Object getObejct(int idx){
		// Indexes at or past the end return null instead of throwing; a negative index still
		// throws.
		return idx >= this.expanedObjects.length ? null : this.expanedObjects[idx] ;
	}
	
	public float getDensity(){
		return this.density ;
	}
	
	public int getWidth(){
		return width ;
	}
	
	public abstract void prepare() ;
	
	/**
	 * Paints a white, bold 13sp name over a pill-shaped background whose corner radius is half its
	 * height.
	 */
	public static TextRenderDrawable getNickNameImage(Context context, Typeface customTypeface ,String nickName){
		float density = context.getResources().getDisplayMetrics().density ;

		TextPaint nickNameTextPaint = new TextPaint() ;
		nickNameTextPaint.setAntiAlias(true);
		nickNameTextPaint.setTextAlign(Align.LEFT);
	
		nickNameTextPaint.setTextSize(13.0f * density);
		nickNameTextPaint.setFakeBoldText(true);
		nickNameTextPaint.setColor(Color.WHITE);

		// typeface
		if (customTypeface != null) {
			nickNameTextPaint.setTypeface(customTypeface);
		}

		// 닉네임이 10자를 넘으면 나머지는 ...으로 잘라준다
		String name = nickName;
		// Null or empty names pass through unchanged. Example: "abcdefghijkl" (12 chars) becomes
		// "abcdefghij..." (13 chars).
		if(TextUtils.isEmpty(nickName) == false && nickName.length() > 10){
			name = nickName.substring(0,10) + "...";
		}
		
		TextRenderDrawable nickNameDrawable = new TextRenderDrawable(context,nickNameTextPaint, name) {
			@Override
			public void prepare() {
			    FontMetrics fm = this.getTextPaint().getFontMetrics();
			    // Height is the top extent plus twice the bottom extent. Example: top -15 and
			    // bottom 4 give h = 23.
			    int h = (int)(Math.abs(fm.top) + Math.abs(fm.bottom * 2.0f));
			    
				// Adds h to the text width, leaving h/2 on each side of the text. With h = 23 and
				// a text width of 60, w = 83.
				int w = (int) (h + (this.getTextPaint().measureText((String) this.getObejct(0))));
				this.setBounds(0, 0, w, h);
			}

			@Override
			public void draw(Canvas canvas) {
				FontMetrics fm = this.getTextPaint().getFontMetrics();
			    int h = (int)(Math.abs(fm.top) + Math.abs(fm.bottom * 2.0f));
			    
				int w = (int) (h + (this.getTextPaint().measureText((String) this.getObejct(0))));
				
				// Integer division happens before the float conversion, so h = 23 gives x = 11.
				float x = h / 2;
				float y = Math.abs(fm.ascent) + this.getDensity();
				
				Paint pp = new Paint() ;
				pp.setAntiAlias(true);
				
				pp.setColor(context.getResources().getColor(R.color.seoul));
				pp.setStyle(Paint.Style.FILL) ;
				// A corner radius of h/2 makes both ends fully round.
				canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, pp);
								
				canvas.drawText((String) this.getObejct(0), x, y, this.getTextPaint()) ;
			}
		};
		return nickNameDrawable ;
	}
	
	/**
	 * Paints a 14sp white tag on a small rounded rectangle with fixed height and 8dp side padding.
	 */
	public static TextRenderDrawable getTagImageForChannelHome(Context context,Typeface customTypeface ,String tag){
		float density = context.getResources().getDisplayMetrics().density ;

		TextPaint textPaint = new TextPaint() ;
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Align.LEFT);
	
		textPaint.setTextSize(14.0f * density);
		textPaint.setColor(Color.WHITE);

		// typeface
		if (customTypeface != null) {
			textPaint.setTypeface(customTypeface);
		}


		// These dp conversions happen once in the factory and are captured as finals for prepare()
		// and draw().
		final int padding = (int) MathUtils.dipToPixels(context, 8);
		final int height = (int) MathUtils.dipToPixels(context, 20);
		int radius = (int) MathUtils.dipToPixels(context, 2);
		TextRenderDrawable nickNameDrawable = new TextRenderDrawable(context,textPaint, tag) {
			@Override
			public void prepare() {
				
				int w = (int) (padding + padding + (this.getTextPaint().measureText((String) this.getObejct(0))));
				int h = height  ;
				// Stores the computed width so callers can read it through getWidth(). Example at
				// density 2: 16 + 16 + 50 text = 82 by 40.
				width = w ;
				this.setBounds(0, 0, w, h);
			}

			@Override
			public void draw(Canvas canvas) {
				FontMetrics fm = this.getTextPaint().getFontMetrics();
			    int w = (int) (padding + padding + (this.getTextPaint().measureText((String) this.getObejct(0))));
			    int h = height  ;
				
				float x = padding;
				// The baseline depends only on the ascent, not on the fixed 20dp height, so large
				// fonts may extend past the box.
				float y = Math.abs(fm.ascent) + this.getDensity();
				
				Paint pp = new Paint() ;
				pp.setAntiAlias(true);
				
				pp.setColor(0x66000000 );
				pp.setStyle(Paint.Style.FILL) ;
				canvas.drawRoundRect(new RectF(0, 0, w, h), radius,radius, pp);
								
				canvas.drawText((String) this.getObejct(0), x, y, this.getTextPaint()) ;
			}
		};
		return nickNameDrawable ;
	}
	
	/**
	 * Paints red underlined text at a caller-given size with no background; select is captured for
	 * draw().
	 */
	public static TextRenderDrawable getLinkImage(Context context,Typeface customTypeface , float fontSize, String nickName,final boolean select){
		float density = context.getResources().getDisplayMetrics().density ;

		TextPaint nickNameTextPaint = new TextPaint() ;
		nickNameTextPaint.setAntiAlias(true);
		nickNameTextPaint.setTextAlign(Align.LEFT);
	
		nickNameTextPaint.setTextSize(fontSize * density);
		nickNameTextPaint.setColor(Color.RED);
		nickNameTextPaint.setUnderlineText(true);

		// typeface
		if (customTypeface != null) {
			nickNameTextPaint.setTypeface(customTypeface);
		}

		TextRenderDrawable nickNameDrawable = new TextRenderDrawable(context,nickNameTextPaint, nickName) {
			@Override
			public void prepare() {
			    FontMetrics fm = this.getTextPaint().getFontMetrics();
				// Width is the text width plus twice the font's bottom extent, so fm.bottom pads
				// each side.
				int w = (int) (this.getTextPaint().measureText((String) this.getObejct(0)) + fm.bottom * 2.0f);
			    int h = (int)(Math.abs(fm.top) + Math.abs(fm.bottom * 2.0f));
			    
				this.setBounds(0, 0, w, h);
			}

			@Override
			public void draw(Canvas canvas) {
				FontMetrics fm = this.getTextPaint().getFontMetrics();
				int w = (int) (this.getTextPaint().measureText((String) this.getObejct(0)) + fm.bottom * 2.0f);
			    // Unlike prepare(), this adds the bottom extent only once, so the baseline at y =
			    // h sits above the bottom edge of the bounds.
			    int h = (int)(Math.abs(fm.top) + Math.abs(fm.bottom / 1));
			    
			    float x = fm.bottom;
				float y =  h;
				
				Paint pp = new Paint() ;
				pp.setAntiAlias(true);
				pp.setColor(select ? context.getResources().getColor(R.color.seoul) : context.getResources().getColor(R.color.daegu));
				pp.setStyle(Paint.Style.FILL) ;
								
				canvas.drawText((String) this.getObejct(0), x, y, this.getTextPaint()) ;
			}
		};
		return nickNameDrawable ;
	}
	

	public static TextRenderDrawable getTagNameImage(Context context,Typeface customTypeface , String nickName, boolean select ){
		// Defaults the text color, then falls through the chain below to a 14sp size and
		// background color 0.
		return getTagNameImage(context, customTypeface, nickName, select, 0xFF666666);
	}
	
	/**
	 * Fills in fontSize 14 and bgColor 0 for the full overload.
	 */
	public static TextRenderDrawable getTagNameImage(Context context,Typeface customTypeface , String nickName, boolean select , int fontColor){
	    return getTagNameImage(context, customTypeface, nickName, select, fontColor, 14.0f, 0);
	}
	
    /**
     * Draws "#" plus the name over a plain rectangle; when select is true, the fixed red overrides
     * fontColor.
     */
    public static TextRenderDrawable getTagNameImage(Context context,Typeface customTypeface , String nickName, boolean select , int fontColor , float fontSize ,final int bgColor){
        
		float density = context.getResources().getDisplayMetrics().density ;

		TextPaint nickNameTextPaint = new TextPaint() ;
		nickNameTextPaint.setAntiAlias(true);
		nickNameTextPaint.setTextAlign(Align.LEFT);
	
		nickNameTextPaint.setTextSize(fontSize * density);
		nickNameTextPaint.setColor(select ? 0xFFE33630 : fontColor);

		// typeface
		if (customTypeface != null) {
			nickNameTextPaint.setTypeface(customTypeface);
		}
		// Negative, so the filled rectangle is 4dp narrower than w and the text starts 2dp further
		// left.
		final int paddingWidth = -(int) MathUtils.dipToPixels(context, 4);
		final int paddingHeight = (int) MathUtils.dipToPixels(context, 2);
	    // The added term is 0dp, so marginRight equals paddingWidth and the bounds width is w
	    // minus 4dp.
	    final int marginRight = paddingWidth + (int) MathUtils.dipToPixels(context, 0);
	    // 2dp + 2dp gives 4dp, while draw() fills only 2dp below h, leaving a 2dp unpainted strip
	    // at the bottom.
	    final int marginBottom = paddingHeight+ (int) MathUtils.dipToPixels(context, 2);
		// The "#" prefix is part of the measured string, so it counts toward the width.
		TextRenderDrawable nickNameDrawable = new TextRenderDrawable(context,nickNameTextPaint, "#" + nickName) {
			@Override
			public void prepare() {
			    FontMetrics fm = this.getTextPaint().getFontMetrics();
				int w = (int) (this.getTextPaint().measureText((String) this.getObejct(0)) + fm.bottom * 2.0f);
			    int h = (int)(Math.abs(fm.top) + Math.abs(fm.bottom * 2.0f));
			    
				this.setBounds(0, 0, w + marginRight, h + marginBottom);
			}

			@Override
			public void draw(Canvas canvas) {
				FontMetrics fm = this.getTextPaint().getFontMetrics();
				int w = (int) (this.getTextPaint().measureText((String) this.getObejct(0)) + fm.bottom * 2.0f);
			    int h = (int)(Math.abs(fm.top) + Math.abs(fm.bottom * 2.0f));
			    
			    float x = fm.bottom;
				float y =  Math.abs(fm.ascent) + this.getDensity();
				
				Paint pp = new Paint() ;
				pp.setAntiAlias(true);
				
				pp.setColor(bgColor);
				pp.setStyle(Paint.Style.FILL) ;
				canvas.drawRect(new RectF(0,0,paddingWidth + w ,paddingHeight + h ), pp);
								
				// paddingWidth/2 and paddingHeight/2 use integer division before being added to
				// the float positions.
				canvas.drawText((String) this.getObejct(0), paddingWidth / 2 + x, paddingHeight / 2 + y, this.getTextPaint()) ;
			}
		};
		return nickNameDrawable ;
    }
	
	
	/**
	 * Paints a bold white "#"-prefixed tag on a rounded rectangle whose fill color depends on
	 * select.
	 */
	public static TextRenderDrawable getEditTagImage(Context context,Typeface customTypeface , String nickName, boolean select ){
		float density = context.getResources().getDisplayMetrics().density ;

		TextPaint nickNameTextPaint = new TextPaint() ;
		nickNameTextPaint.setAntiAlias(true);
		nickNameTextPaint.setTextAlign(Align.LEFT);
	
		nickNameTextPaint.setTextSize(14.0f * density);
		nickNameTextPaint.setFakeBoldText(true);
		nickNameTextPaint.setColor(Color.WHITE);

		// typeface
		if (customTypeface != null) {
			nickNameTextPaint.setTypeface(customTypeface);
		}
		// With 12dp width and 3dp height padding, the text is inset by 6dp and about 1dp inside
		// the fill.
		final int paddingWidth = (int) MathUtils.dipToPixels(context, 12);
		final int paddingHeight = (int) MathUtils.dipToPixels(context, 3);
	    // Adds 4dp beyond the padding, so the bounds extend 4dp past the filled rectangle on the
	    // right.
	    final int marginRight = paddingWidth + (int) MathUtils.dipToPixels(context, 4);
	    // The added term is 0dp, so the bottom of the bounds matches the filled height.
	    final int marginBottom = paddingHeight+ (int) MathUtils.dipToPixels(context, 0);
		TextRenderDrawable nickNameDrawable = new TextRenderDrawable(context,nickNameTextPaint, "#" + nickName) {
			@Override
			public void prepare() {
			    FontMetrics fm = this.getTextPaint().getFontMetrics();
				int w = (int) (this.getTextPaint().measureText((String) this.getObejct(0)) + fm.bottom * 2.0f);
			    int h = (int)(Math.abs(fm.top) + Math.abs(fm.bottom * 2.0f));
			    
				this.setBounds(0, 0, w + marginRight, h + marginBottom);
			}

			@Override
			public void draw(Canvas canvas) {
				FontMetrics fm = this.getTextPaint().getFontMetrics();
				int w = (int) (this.getTextPaint().measureText((String) this.getObejct(0)) + fm.bottom * 2.0f);
			    int h = (int)(Math.abs(fm.top) + Math.abs(fm.bottom * 2.0f));
			    
			    float x = fm.bottom;
				float y =  Math.abs(fm.ascent) + this.getDensity();
				
				Paint pp = new Paint() ;
				pp.setAntiAlias(true);

				pp.setColor(select ? context.getResources().getColor(R.color.seoul) : context.getResources().getColor(R.color.daegu_west));
				pp.setStyle(Paint.Style.FILL) ;
				// The corner radius equals the font's bottom extent and scales with the font size
				// rather than the height.
				canvas.drawRoundRect(new RectF(0, 0, paddingWidth + w ,paddingHeight + h ), fm.bottom, fm.bottom, pp);
								
				canvas.drawText((String) this.getObejct(0), paddingWidth / 2 + x, paddingHeight / 2 + y, this.getTextPaint()) ;
			}
		};
		return nickNameDrawable ;
	}
	

}
