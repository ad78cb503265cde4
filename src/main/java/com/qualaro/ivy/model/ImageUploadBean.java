package com.qualaro.ivy.model;

/**
 * uploadImage response; no member is read.
 */
public class ImageUploadBean {
}
