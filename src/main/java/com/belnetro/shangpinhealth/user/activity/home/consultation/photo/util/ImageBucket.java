/*
 * Plain data holder for a named group of ImageItem entries, plus a count field that starts at
 * zero.
 */
package com.belnetro.shangpinhealth.user.activity.home.consultation.photo.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
