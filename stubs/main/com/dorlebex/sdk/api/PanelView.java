// Stand-in for the Dorlebex SDK's PanelView: a blank View that keeps its configuration and expanded state.
package com.dorlebex.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dorlebex.sdk.api.interfaces.IOnPanelViewEventListener;
import com.dorlebex.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;

public class PanelView extends View {
    public PANEL_TYPE panelType;
    public HANDLE_POSITION handlePosition;
    private boolean expanded;
    private IOnPanelViewEventListener listener;

    public PanelView(Context context) {
        super(context);
    }

    public void setOnPanelViewEventListener(IOnPanelViewEventListener listener) {
        this.listener = listener;
    }

    /** The panel is ready once it is configured. */
    public void setPanelConfiguration(PANEL_TYPE panelType, HANDLE_POSITION handlePosition) {
        this.panelType = panelType;
        this.handlePosition = handlePosition;
        callListener(() -> listener.onPanelReady());
    }

    public boolean getIsPanelViewExpanded() {
        return expanded;
    }

    public void expandPanelView() {
        expanded = true;
        callListener(() -> listener.onPanelViewExpanded());
    }

    public void collapsePanelView() {
        expanded = false;
        callListener(() -> listener.onPanelViewCollapsed());
    }

    private void callListener(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) callback.run();
        });
    }
}
