// Stand-in for the Dorlebex SDK's PANEL_TYPE: the screen edge a PanelView sits on.
package com.dorlebex.sdk.api.ui_views.panel_view;

public enum PANEL_TYPE { TOP, BOTTOM }
