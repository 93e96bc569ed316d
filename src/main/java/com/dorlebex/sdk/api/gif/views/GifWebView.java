package com.dorlebex.sdk.api.gif.views;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.KIDOZSDKNetworkBridge;
import com.safedk.android.utils.Logger;

/**
 * A web view that loads its URL, reports touches to the touch detector, and collapses to zero size
 * while the dorlebex SDK is disabled.
 */
public class GifWebView extends WebView {

	/* Constructor */
	private GifWebView(Context context, String url, StartTimeStats startTimeStats) {
		super(context);
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/gif/views/GifWebView;-><init>(Landroid/content/Context;Ljava/lang/String;)V");

		// The URL is loaded only when the dorlebex SDK is enabled; otherwise the view stays blank.
		if (DexBridge.startMeasureIfSDKEnabled("com.dorlebex|Lcom/dorlebex/sdk/api/gif/views/GifWebView;-><init>(Landroid/content/Context;Ljava/lang/String;)V")) {
			KIDOZSDKNetworkBridge.webviewLoadUrl(this, url);
		}
		Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/gif/views/GifWebView;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
		startTimeStats.stopMeasure("Lcom/dorlebex/sdk/api/gif/views/GifWebView;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
	}

	/* Constructor */
	public GifWebView(Context context, String url) {
		this(context, url, StartTimeStats.getInstance());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		DexBridge.isSDKEnabled("com.dorlebex");
		// Every touch goes to the touch detector before normal dispatch, and the dispatch result
		// is returned unchanged.
		DetectTouchUtils.webViewOnTouch(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// While the SDK is disabled the view measures 0 by 0 and takes no layout space.
		if (!DexBridge.isSDKEnabled("com.dorlebex")) {
			setMeasuredDimension(0, 0);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
