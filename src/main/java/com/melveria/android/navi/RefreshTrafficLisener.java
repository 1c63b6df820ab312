/*
 * Declares refresh, clear, jam and text queries for traffic information.
 */
package com.melveria.android.navi;

interface RefreshTrafficLisener {
    boolean refresh();

    void clear();

    void setTrafficInfoPlayed();

    boolean isJam(int startPointNo, int endPointNo);

    String getTrafficInfoText();
}
