/*
 * Shows a character skin as a 3D model on a GL view. It parses an OBJ model and an MD2 walk
 * animation from raw resources, enlarges the skin bitmap five times into a shared texture keyed
 * "texture" + RES_ID, and puts that texture on both models. Once the GL surface exists,
 * procSetTexture applies or uploads the texture and switches the scene to the animated MD2 model.
 * One-finger drags rotate both models and two-finger pinches scale them. In 360 mode the hosting
 * RecyclerView and refresh layouts are disabled for the length of a gesture.
 */
package com.raltetix.mobizen.gametalk.minecraft;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.mobizen.gametalk.controller.post.view.RecyclerViewDisabler;
import com.raltetix.mobizen.gametalk.minecraft.min3d.Shared;
import com.raltetix.mobizen.gametalk.minecraft.min3d.animation.AnimationObject3d;
import com.raltetix.mobizen.gametalk.minecraft.min3d.core.Object3dContainer;
import com.raltetix.mobizen.gametalk.minecraft.min3d.core.TextureList;
import com.raltetix.mobizen.gametalk.minecraft.min3d.parser.IParser;
import com.raltetix.mobizen.gametalk.minecraft.min3d.parser.Parser;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Color4;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Color4Managed;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.Light;
import com.raltetix.mobizen.gametalk.minecraft.min3d.vos.TextureVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SkinViewer extends RendererGLView {

	static ArrayList<Integer> arrTextures = new ArrayList<Integer>();

	/**
	 * Suffix of the shared texture key; every viewer left at the default ends up with the same
	 * key, so viewers share one texture unless a constructor taking resId sets another value.
	 */
	public int RES_ID = 8934;

	private Object3dContainer objModel;
	private AnimationObject3d md2Model;

	Context context;

	int resId = -1;

	boolean isControl360 = false;

	HashMap<String, Integer> textureMap = new HashMap<String, Integer>();

	Iterator<String> keys = textureMap.keySet().iterator();

	boolean isLoadSetTexture = false;
	boolean isLoaded = false;

	Handler mHandler = new Handler();

	/**
	 * Distance in pixels between the two pointers at the last pinch update; each pinch move scales
	 * by the change from this value.
	 */
	private float lastDis;
	/**
	 * Bounds for addScale; the models start at 1.18, above MAX_SCALE, so the first pinch step
	 * clamps them, e.g. 1.18 + 0.003 becomes 1.1.
	 */
	private static float MAX_SCALE = 1.1f;
	private static float MIN_SCALE = 0.3f;

	/**
	 * Zero means unset: ACTION_MOVE reseeds from the event when it finds zero, and the 360
	 * listener resets both coordinates to zero on each event.
	 */
	private float lastPosX;
	private float lastPosY;

	Bitmap resBitmap;

	RecyclerView recyclerView;
	SwipeRefreshLayout swipeRefreshLayout;
	SwipyRefreshLayout swipyRefreshLayout;
	RecyclerViewDisabler disable;

	Color4 backgrondColor;

	public SkinViewer(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SkinViewer(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	/**
	 * this(context) has already run init with no RecyclerView, so that call registered nothing.
	 */
	public SkinViewer(Context context, int resId) {
		this(context);
		this.resId = resId;
		init();
	}

	/**
	 * init runs again here after recyclerView is set; this is the call that creates and registers
	 * the disabler.
	 */
	public SkinViewer(Context context, Bitmap resBitmap, RecyclerView recyclerView) {
		this(context);
		this.resBitmap = resBitmap;
		this.recyclerView = recyclerView;
		init();
	}

	public SkinViewer(Context context, Bitmap resBitmap, RecyclerView recyclerView, Color4 backgrondColor) {
		this(context);
		this.resBitmap = resBitmap;
		this.recyclerView = recyclerView;
		this.backgrondColor = backgrondColor;
		init();
	}

	/**
	 * The refresh layout is assigned after the chained constructor's init, which does not read it.
	 */
	public SkinViewer(Context context, Bitmap resBitmap, RecyclerView recyclerView, SwipyRefreshLayout swipyRefreshLayout) {
		this(context, resBitmap, recyclerView);
		this.swipyRefreshLayout = swipyRefreshLayout;
	}

	public SkinViewer(Context context, Bitmap resBitmap, RecyclerView recyclerView, SwipyRefreshLayout swipyRefreshLayout, Color4 backgrondColor) {
		this(context, resBitmap, recyclerView);
		this.swipyRefreshLayout = swipyRefreshLayout;
		this.backgrondColor = backgrondColor;
	}

	/**
	 * Overwrites RES_ID, which changes the texture key used by addTexture, setTexture and
	 * procSetTexture.
	 */
	public SkinViewer(Context context, Bitmap resBitmap, RecyclerView recyclerView, SwipyRefreshLayout swipyRefreshLayout, Color4 backgrondColor, int resId) {
		this(context, resBitmap, recyclerView);
		this.swipyRefreshLayout = swipyRefreshLayout;
		this.backgrondColor = backgrondColor;
		this.RES_ID = resId;
	}

	public SkinViewer(Context context, Bitmap resBitmap, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
		this(context, resBitmap, recyclerView);
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	public SkinViewer(Context context, Bitmap resBitmap, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, Color4 backgrondColor) {
		this(context, resBitmap, recyclerView);
		this.swipeRefreshLayout = swipeRefreshLayout;
		this.backgrondColor = backgrondColor;
	}

	public SkinViewer(Context context, Bitmap resBitmap, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, Color4 backgrondColor, int resId) {
		this(context, resBitmap, recyclerView);
		this.swipeRefreshLayout = swipeRefreshLayout;
		this.backgrondColor = backgrondColor;
		this.RES_ID = resId;
	}

	public int getResId() {
		return this.RES_ID;
	}

	public void setControl360(boolean isControl360) {
		this.isControl360 = isControl360;
	}

	public boolean getControl360() {
		return isControl360;
	}

	/**
	 * Constructors call init at each level of chaining, and the null check keeps a single disabler
	 * per viewer. The disabler is created only when a RecyclerView was given, so a non-null
	 * disable always implies a non-null recyclerView.
	 */
	private void init() {

		if (recyclerView != null) {
			if (disable == null) {
				disable = new RecyclerViewDisabler();
				disable.setItemView(this);
			}
			recyclerView.addOnItemTouchListener(disable);
		}
	}

	@Override
	public void initScene() {
		scene.lights().add(new Light());

		// Without a given colour the background falls back to RGBA (155, 187, 121, 255).
		if (backgrondColor != null) {
			scene.setBackgroundColor(new Color4Managed(backgrondColor.r, backgrondColor.g, backgrondColor.b, backgrondColor.a, scene));
		} else {
			scene.setBackgroundColor(new Color4Managed(155, 187, 121, 255, scene));
		}

		// obj model load
		initObjModel();

		// md2 model load
		initMd2Model();

		// Uploading here means the key already exists when procSetTexture later calls setTexture.
		if (resBitmap != null) {
			this.addTexture(resBitmap);
		}

		{
			// In 360 mode every touch event disables both refresh layouts and the RecyclerView and
			// engages the disabler; ACTION_UP and ACTION_CANCEL undo this. The listener returns
			// true only in 360 mode.
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (isControl360) {
						if (disable != null) {
							lastPosX = 0;
							lastPosY = 0;
							if (swipyRefreshLayout != null) {
								swipyRefreshLayout.setEnabled(false);
							}
							if (swipeRefreshLayout != null) {
								swipeRefreshLayout.setEnabled(false);
							}
							recyclerView.setEnabled(false);
							disable.setEnable(true);
						}

						switch (event.getAction()) {
							case MotionEvent.ACTION_UP: // 터치를 때면 새로고침 사용가능
							case MotionEvent.ACTION_CANCEL:
							{
								if (disable != null) {
									if (swipyRefreshLayout != null) {
										swipyRefreshLayout.setEnabled(true);
									}
									if (swipeRefreshLayout != null) {
										swipeRefreshLayout.setEnabled(true);
									}
									recyclerView.setEnabled(true);
									disable.setEnable(false);
								}
							}
						}
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Accepts only 64x32 or 64x64 bitmaps, then builds a scaled copy the same way
	 * resizeBitmapPixel does. It returns true only if that copy completes without an Exception.
	 * For example, 64x64 at scale 5 builds a 320x320 bitmap, and that bitmap is then dropped.
	 */
	public static boolean isValidBitmap(Bitmap resBitmap, int scale) {
		boolean ret = false;

		if (resBitmap != null && ((resBitmap.getWidth() == 64 && resBitmap.getHeight() == 32) || (resBitmap.getWidth() == 64 && resBitmap.getHeight() == 64))) {
			try {
				int width = resBitmap.getWidth();
				int height = resBitmap.getHeight();
				Bitmap bmOut = Bitmap.createBitmap(width * scale, height * scale, resBitmap.getConfig());
				int color = 0, xStart, yStart, h, w;
				for (int x = 0; x < width; ++x) {
					for (int y = 0; y < height; ++y) {
						// get pixel color
						color = resBitmap.getPixel(x, y);
						xStart = x * scale;
						yStart = y * scale;

						// loop inside loop
						for (h = 0; h < scale; h++) {
							for (w = 0; w < scale; w++) {
								bmOut.setPixel(xStart + w, yStart + h, color);
							}
						}
					}
				}
				ret = true;
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * Returns true without uploading when the key is already known to the texture manager's
	 * contains check or to its texture map. Otherwise it validates the bitmap, uploads a copy
	 * enlarged five times under the key, and recycles that copy right after addTextureId. It
	 * returns false if validation fails or any Exception is thrown.
	 */
	public boolean addTexture(Bitmap resBitmap) {
		boolean ret = true;
		if (!Shared.textureManager().contains("texture" + RES_ID) && (Shared.textureManager() == null || Shared.textureManager().getTextureMap() == null || Shared.textureManager().getTextureMap().containsKey("texture" + RES_ID) == false)) {
			if (!isValidBitmap(resBitmap, 5)) {
				ret = false;
			} else {

				try {
					Bitmap bm = resizeBitmapPixel(resBitmap, 5);
					Shared.textureManager().addTextureId(bm, "texture" + RES_ID);
					bm.recycle();
				} catch (Exception e) {
					ret = false;
				}

			}
		}

		return ret;
	}

	/**
	 * Runs the same key check, validation and upload as addTexture, so it also does nothing when
	 * the key already exists.
	 */
	public boolean addTextureForce(Bitmap resBitmap) {
		boolean ret = true;
		if (!Shared.textureManager().contains("texture" + RES_ID) && (Shared.textureManager() == null || Shared.textureManager().getTextureMap() == null || Shared.textureManager().getTextureMap().containsKey("texture" + RES_ID) == false)) {

			if (!isValidBitmap(resBitmap, 5)) {
				ret = false;
			} else {

				try {
					Bitmap bm = resizeBitmapPixel(resBitmap, 5);
					Shared.textureManager().addTextureId(bm, "texture" + RES_ID);
					bm.recycle();
				} catch (Exception e) {
					ret = false;
				}

			}
		}

		return ret;
	}

	/**
	 * The parameter shadows the RES_ID field. Returning false means a bitmap exists but no texture
	 * has been registered under the key yet; procSetTexture uploads the texture and calls again.
	 * isLoadSetTexture is cleared only on the success path.
	 */
	public boolean setTexture(int RES_ID) {
		this.isLoadSetTexture = true;
		boolean ret = true;
		if (Shared.textureManager().contains("texture" + RES_ID) || resBitmap == null) {
			TextureVo texture = new TextureVo("texture" + RES_ID);
			// Only the first child of the parsed OBJ container receives the texture.
			TextureList list = objModel.getChildAt(0).textures();
			list.addReplace(texture);
			md2Model.textures().addReplace(texture);
			md2Model.update();
			isLoadSetTexture = false;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Stops the MD2 animation before the static OBJ model replaces it.
	 */
	public void showObjModel() {
		this.clearScene();
		md2Model.stop();
		scene.addChild(objModel);
	}

	public void showMd2Model() {
		this.clearScene();
		scene.addChild(md2Model);
		md2Model.setFps(38f);
		md2Model.play();
	}

	private void clearScene() {
		int num = scene.numChildren();
		for (int i = 0; i < num; i++) {
			scene.removeChildAt(i);
		}
	}

	/**
	 * Both models get the same uniform scale of 1.18 and zero rotation, so they line up when the
	 * scene switches between them. Touch handling then updates both together.
	 */
	private void initObjModel() {
		// obj model load
		IParser modelParser = Parser.createParser(
				Parser.Type.OBJ,
				getResources(),
				context.getPackageName() + ":raw/steve_obj", false);
		modelParser.parse();

		objModel = modelParser.getParsedObject();
		objModel.scale().y = objModel.scale().x = objModel.scale().z = 1.18f;
		objModel.rotation().x = objModel.rotation().y = objModel.rotation().z = 0;
	}

	private void initMd2Model() {
		IParser parser = Parser.createParser(
				Parser.Type.MD2,
				getResources(),
				context.getPackageName() + ":raw/walk", false);
		parser.parse();

		md2Model = parser.getParsedAnimationObject();
		md2Model.scale().y = md2Model.scale().x = md2Model.scale().z = 1.18f;
		md2Model.rotation().x = md2Model.rotation().y = md2Model.rotation().z = 0;
	}

	/**
	 * Nearest-neighbour enlargement: each source pixel becomes a scale-by-scale block of the same
	 * colour, keeping hard pixel edges. At scale 5, pixel (2,3) fills x 10 to 14 and y 15 to 19.
	 */
	private Bitmap resizeBitmapPixel(Bitmap resBitmap, int scale) {
		int width = resBitmap.getWidth();
		int height = resBitmap.getHeight();
		Bitmap bmOut = Bitmap.createBitmap(width * scale, height * scale, resBitmap.getConfig());
		int color = 0, xStart, yStart, h, w;
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				// get pixel color
				color = resBitmap.getPixel(x, y);
				xStart = x * scale;
				yStart = y * scale;

				// loop inside loop
				for (h = 0; h < scale; h++) {
					for (w = 0; w < scale; w++) {
						bmOut.setPixel(xStart + w, yStart + h, color);
					}
				}
			}
		}
		return bmOut;
	}

	@Override
	public void updateScene() {
		// The idle spin runs only while a disabler exists and is not engaged, so a viewer built
		// without a RecyclerView never spins.
		if (disable != null && !disable.getEnable()) {
			md2Model.rotation().y += 1.0f;
		}
	}

	/**
	 * Tries the texture key first, uploads from resBitmap only if needed and then retries, and
	 * always ends by showing the MD2 model. Exceptions are swallowed so that surface creation
	 * continues without a texture.
	 */
	private void procSetTexture() {
		try {
			if (!setTexture(RES_ID)) {
				if (resBitmap != null) {
					if (addTexture(resBitmap)) {
						setTexture(RES_ID);
					}
				}
			}
			showMd2Model();
		} catch (Resources.NotFoundException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public void onAfterSurfaceCreated() {
		procSetTexture();
	}

	/**
	 * Every event reaches the rotate and pinch logic before the base class handles it.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		onTouch(e);
		return super.onTouchEvent(e);
	}

	public void onTouch(MotionEvent ev) {
		// The masked action is used so that secondary-pointer down and up events are recognised as
		// such.
		final int action = ev.getActionMasked();
		float x = 0;
		float y = 0;
		float disX = 0;
		float disY = 0;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.lastPosX = ev.getX();
				this.lastPosY = ev.getY();
				break;
			case MotionEvent.ACTION_UP: // 터치를 때면 새로고침 사용가능
			case MotionEvent.ACTION_CANCEL: {
				if (disable != null) {
					if (swipyRefreshLayout != null) {
						swipyRefreshLayout.setEnabled(true);
					}
					if (swipeRefreshLayout != null) {
						swipeRefreshLayout.setEnabled(true);
					}
					recyclerView.setEnabled(true);
					disable.setEnable(false);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				if (ev.getPointerCount() == 2) {
					this.lastDis = calculateDistance(ev);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				if (ev.getPointerCount() == 1) {
					this.lastPosX = ev.getX();
					this.lastPosY = ev.getY();
				} else {
					this.lastDis = calculateDistance(ev);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (ev.getPointerCount() == 1) {
					// A zero position is reseeded from this event, so the first move after a reset
					// rotates by zero.
					if (this.lastPosX == 0) {
						this.lastPosX = ev.getX();
					}

					if (this.lastPosY == 0) {
						this.lastPosY = ev.getY();
					}

					x = ev.getX();
					y = ev.getY();

					// Half the pixel delta becomes rotation: a 40 px drag to the right adds 20 to
					// both models' y rotation, and vertical drags turn them about x.
					disX = 0.5f * (x - this.lastPosX);
					disY = 0.5f * (y - this.lastPosY);

					objModel.rotation().x += disY;
					md2Model.rotation().x += disY;

					objModel.rotation().y += disX;
					md2Model.rotation().y += disX;

					this.lastPosY = y;
					this.lastPosX = x;
				} else if (ev.getPointerCount() == 2) {
					float currentDis = calculateDistance(ev);
					float dis = currentDis - lastDis;

					// Each pixel of spread adds 0.003 to the scale, so fingers moving 100 px apart
					// add 0.3 before clamping.
					float f = 0.003f * dis;

					addScale(f);
					lastDis = currentDis;
				}
				break;
			}
		}
	}

	// 2개 지문 사이의 대각선 구하기
	private float calculateDistance(MotionEvent ev) {
		// Straight-line distance between pointers 0 and 1, which needs at least two pointers;
		// offsets of 3 and 4 give 5.
		float fx = ev.getX(0) - ev.getX(1);
		float fy = ev.getY(0) - ev.getY(1);

		return (float) Math.sqrt(fx * fx + fy * fy);
	}

	/**
	 * The OBJ model's x scale serves as the current value for both models. The sum is clamped to
	 * the range 0.3 to 1.1 and applied uniformly: 1.0 plus 0.3 gives 1.3, which is stored as 1.1.
	 */
	private void addScale(float f) {
		f = objModel.scale().x + f;

		if (f > MAX_SCALE) {
			f = MAX_SCALE;
		} else if (f < MIN_SCALE) {
			f = MIN_SCALE;
		}

		objModel.scale().setAll(f, f, f);
		md2Model.scale().setAll(f, f, f);
	}

}
