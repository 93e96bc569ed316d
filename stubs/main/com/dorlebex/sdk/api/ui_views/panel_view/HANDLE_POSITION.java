// Stand-in for the Dorlebex SDK's HANDLE_POSITION: where a PanelView's handle sits, if anywhere.
package com.dorlebex.sdk.api.ui_views.panel_view;

public enum HANDLE_POSITION { START, END, CENTER, NONE }
