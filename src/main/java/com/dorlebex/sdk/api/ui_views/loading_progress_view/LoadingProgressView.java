/*
 * Shows an indeterminate circular spinner by painting a CircularProgressDrawable over the view and
 * driving its animation with start and stop calls. Every public entry point first asks whether the
 * dorlebex SDK is enabled. If it is not, measurement collapses to zero, the setters and animation
 * controls return at once, and drawing and resizing fall back to plain View behaviour. If it is,
 * the work runs inside the matching safedk_ method and is timed with StartTimeStats. The drawable
 * is created in the innermost constructor and registered with this view as its callback, so
 * verifyDrawable and onSizeChanged keep its redraws and bounds tied to the view.
 */
package com.dorlebex.sdk.api.ui_views.loading_progress_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.sdk.api.general.utils.Utils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Circular spinner view painted by a CircularProgressDrawable. The drawable is created only if the
 * dorlebex SDK is enabled at construction, so it may be null.
 */
public class LoadingProgressView extends View {

	// Line width of the drawable as a fraction of the screen's shortest side
	private static final float LINE_WIDTH = 0.037037037F;

	/**
	 * Null when the SDK was disabled during construction. Every safedk_ helper except the draw one
	 * uses it directly, so those helpers require that it was created.
	 */
	private CircularProgressDrawable mDrawable;

	/* Constructor */
	private LoadingProgressView(Context context, StartTimeStats startTimeStats) {
		// Delegates through the two-argument public constructor down to the four-argument private
		// one, so the drawable already exists when this constructor resumes.
		this(context, (AttributeSet) null);
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;)V");

		// Runs after the inner constructors have finished. When enabled, the view starts hidden
		// and stays so until startLoadingAnimation makes it visible.
		if (DexBridge.startMeasureIfSDKEnabled("com.dorlebex|Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;)V")){
			setVisibility(View.GONE);
		}

		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;)V");
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;)V");
	}

	/* Constructor */
	private LoadingProgressView(Context context, AttributeSet attrs, StartTimeStats startTimeStats) {
		// Passes defStyle 0, meaning no default style attribute, through the public three-argument
		// constructor to the private one that builds the drawable.
		this(context, attrs, 0);
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");

		// Same hiding step as the one-argument path. For views inflated from XML this is the
		// outermost constructor that does work, so those views also start hidden.
		if (DexBridge.startMeasureIfSDKEnabled("com.dorlebex|Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")){
			setVisibility(View.GONE);
		}

		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
	}

	/* Constructor */
	private LoadingProgressView(Context context, AttributeSet attrs, int defStyle, StartTimeStats startTimeStats) {
		super(context, attrs, defStyle);
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
		// Example: on a 1080 x 1920 screen the shortest side is 1080, so the stroke is 0.037037037
		// x 1080, about 40 px.
		if (DexBridge.startMeasureIfSDKEnabled("com.dorlebex|Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")){
			//Get the size of the screen
			Point size = Utils.getScreenSize(context);

			// Initialize drawable object with an orange color
			mDrawable = new CircularProgressDrawable(Color.parseColor("#f57900"), LINE_WIDTH * Math.min(size.x, size.y));
			// Lets the drawable ask this view for redraws. verifyDrawable must accept the drawable
			// for those requests to repaint the view.
			mDrawable.setCallback(this);
		}

		// stopMeasure runs whether or not the enabled branch ran, keyed by this constructor's own
		// signature string.
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
	}

	/* Constructor */
	public LoadingProgressView(Context context) {
		this(context, StartTimeStats.getInstance());
	}

	/* Constructor */
	public LoadingProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, StartTimeStats.getInstance());
	}

	/* Constructor */
	public LoadingProgressView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, StartTimeStats.getInstance());
	}

	/**
	 * Requires mDrawable to exist. It is reached only through setCircleColor, after that method's
	 * enabled check.
	 */
	public void safedk_LoadingProgressView_setCircleColor_6ab6372355561ec302f82173f844e66b(int color) {
		mDrawable.setPaintColor(color);
	}

	/**
	 * Sets an absolute stroke width in pixels, replacing the screen-based default chosen in the
	 * constructor.
	 */
	public void safedk_LoadingProgressView_setCircleWidth_e4d70fae7a611a835f683d07e3624f48(float width) {
		mDrawable.setStrokeWidth(width);
	}

	public void safedk_LoadingProgressView_setCircleWidthRelativeToSize_a18bdef1ff2adcabba788577ef330c83(float multiplier) {
		// The multiplier scales the width that the constructor takes from the shortest screen side.
		Point size = Utils.getScreenSize(getContext());
		// Example: multiplier 2 on a 1080 x 1920 screen gives 2 x 0.037037037 x 1080, about 80 px.
		// Multiplier 1 restores the constructor's default.
		mDrawable.setStrokeWidth(multiplier * LINE_WIDTH * Math.min(size.x, size.y));
	}

	/**
	 * Repeated calls while the drawable is running neither restart it nor change visibility.
	 */
	public void safedk_LoadingProgressView_startLoadingAnimation_ccb535b217caa3af22d6120891fbd40a() {
		//We make sure it's started only once
		if (!mDrawable.isRunning()) {
			this.setVisibility(View.VISIBLE);
			mDrawable.start();
		}
	}

	/**
	 * Stops and hides unconditionally, so calling it when nothing is running still leaves the view
	 * gone.
	 */
	public void safedk_LoadingProgressView_stopLoadingAnimation_8e5552d7259cf62245dd7b7aa1d716b4() {
		mDrawable.stop();
		this.setVisibility(View.GONE);
	}

	/**
	 * Gives the drawable the whole new area of the view, from 0,0 to w,h, so the spinner scales
	 * with the view.
	 */
	protected void safedk_LoadingProgressView_onSizeChanged_ee92114ada0eb65c36ff7bdb200da1eb(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mDrawable.setBounds(0, 0, w, h);
	}

	/**
	 * super.draw paints the view's own background and content first, so the spinner is drawn on
	 * top. The null check covers a view built while the SDK was disabled.
	 */
	public void safedk_LoadingProgressView_draw_fae4ae4b0a7fdb974cb6bb20d0764384(Canvas canvas) {
		super.draw(canvas);

		if (mDrawable != null) {
			mDrawable.draw(canvas);
		}
	}

	/**
	 * Returning true for mDrawable tells View that invalidations from that drawable belong to this
	 * view, which is what lets the running animation repaint.
	 */
	protected boolean safedk_LoadingProgressView_verifyDrawable_d32f331199a9227d964760b8aef2351a(Drawable who) {
		return who == mDrawable || super.verifyDrawable(who);
	}

	/**
	 * When the SDK is disabled only the plain View drawing runs, so the spinner is not painted
	 * even if the drawable exists.
	 */
	@Override
	public void draw(Canvas canvas) {
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->draw(Landroid/graphics/Canvas;)V");
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			super.draw(canvas);
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.dorlebex", "Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->draw(Landroid/graphics/Canvas;)V");
		safedk_LoadingProgressView_draw_fae4ae4b0a7fdb974cb6bb20d0764384(canvas);
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->draw(Landroid/graphics/Canvas;)V");
	}

	/**
	 * A disabled SDK makes the view take no space, whatever the parent's measure specs ask for.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			setMeasuredDimension(0, 0);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * While disabled, the drawable's bounds are left as they were. They are set again on the next
	 * size change that happens while enabled.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->onSizeChanged(IIII)V");
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			super.onSizeChanged(w, h, oldw, oldh);
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.dorlebex", "Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->onSizeChanged(IIII)V");
		safedk_LoadingProgressView_onSizeChanged_ee92114ada0eb65c36ff7bdb200da1eb(w, h, oldw, oldh);
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->onSizeChanged(IIII)V");
	}

	/**
	 * Used to set the color of the line that the indeterminate spinner is painted with
	 *
	 * @param color The new color of the indeterminate spinner
	 */
	public void setCircleColor(int color) {
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->setCircleColor(I)V");
		// The public setters and animation controls do nothing while the SDK is disabled. When it
		// is enabled, the work is timed under the dorlebex key.
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.dorlebex", "Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->setCircleColor(I)V");
		safedk_LoadingProgressView_setCircleColor_6ab6372355561ec302f82173f844e66b(color);
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->setCircleColor(I)V");
	}

	/**
	 * Used to set the width of the line that the indeterminate spinner is painted with in pixels
	 *
	 * @param width The new width of the line in pixels of the indeterminate spinner
	 */
	public void setCircleWidth(float width) {
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->setCircleWidth(F)V");
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.dorlebex", "Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->setCircleWidth(F)V");
		safedk_LoadingProgressView_setCircleWidth_e4d70fae7a611a835f683d07e3624f48(width);
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->setCircleWidth(F)V");
	}

	/**
	 * Used to set the width of the line that the indeterminate spinner is painted with
	 * as the given value multiplied by the default line width ratio
	 *
	 * @param multiplier The multiplier applied to the default line width ratio
	 */
	public void setCircleWidthRelativeToSize(float multiplier) {
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->setCircleWidthRelativeToSize(F)V");
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.dorlebex", "Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->setCircleWidthRelativeToSize(F)V");
		safedk_LoadingProgressView_setCircleWidthRelativeToSize_a18bdef1ff2adcabba788577ef330c83(multiplier);
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->setCircleWidthRelativeToSize(F)V");
	}

	/**
	 * Among this class's methods, only this one makes the view visible again after the
	 * constructors hid it.
	 */
	public void startLoadingAnimation(){
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->startLoadingAnimation()V");
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.dorlebex", "Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->startLoadingAnimation()V");
		safedk_LoadingProgressView_startLoadingAnimation_ccb535b217caa3af22d6120891fbd40a();
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->startLoadingAnimation()V");
	}

	public void stopLoadingAnimation(){
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->stopLoadingAnimation()V");
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.dorlebex", "Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->stopLoadingAnimation()V");
		safedk_LoadingProgressView_stopLoadingAnimation_8e5552d7259cf62245dd7b7aa1d716b4();
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->stopLoadingAnimation()V");
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->verifyDrawable(Landroid/graphics/drawable/Drawable;)Z");
		// While disabled, this returns false for every drawable, so no drawable's invalidation
		// repaints the view through this check.
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			super.verifyDrawable(who);
			return false;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.dorlebex", "Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->verifyDrawable(Landroid/graphics/drawable/Drawable;)Z");
		boolean result = safedk_LoadingProgressView_verifyDrawable_d32f331199a9227d964760b8aef2351a(who);
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/ui_views/loading_progress_view/LoadingProgressView;->verifyDrawable(Landroid/graphics/drawable/Drawable;)Z");
		return result;
	}
}
