// Stand-in for the Dorlebex SDK's IOnPanelViewEventListener: a PanelView's ready, expanded and collapsed events.
package com.dorlebex.sdk.api.interfaces;

public interface IOnPanelViewEventListener {
    void onPanelViewCollapsed();

    void onPanelViewExpanded();

    void onPanelReady();
}
