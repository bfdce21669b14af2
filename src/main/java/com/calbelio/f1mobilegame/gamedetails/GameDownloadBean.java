/*
 * Holds the download address returned for a game and platform.
 */
package com.calbelio.f1mobilegame.gamedetails;

import java.io.Serializable;

public class GameDownloadBean implements Serializable {

    public String url;
}
