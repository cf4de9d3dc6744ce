/*
 * Folder entry with a name and an image list. count starts at 0 and is set apart from imageList.
 */
package com.belrero.hubeigst.model;

import java.util.List;

/**
 * @title (文件夹model)
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItemMDL> imageList;
}
