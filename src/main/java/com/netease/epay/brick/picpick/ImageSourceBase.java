package com.netease.epay.brick.picpick;

/**
 * Base of an image source for the picker.
 */
public abstract class ImageSourceBase {
}
