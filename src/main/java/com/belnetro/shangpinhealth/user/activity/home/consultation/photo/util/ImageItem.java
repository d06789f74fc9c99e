package com.belnetro.shangpinhealth.user.activity.home.consultation.photo.util;

/**
 * One picture of an ImageBucket. Nothing reads its content yet, so it has no fields.
 */
public class ImageItem {
}
