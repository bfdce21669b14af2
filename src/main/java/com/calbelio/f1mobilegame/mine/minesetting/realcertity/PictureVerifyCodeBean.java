/*
 * Holds one captcha: key goes back with the typed code, and data becomes the image.
 */
package com.calbelio.f1mobilegame.mine.minesetting.realcertity;

/**
 * 图片验证码
 */

public class PictureVerifyCodeBean {

    public String key;
    public String data;
}
