/*
 * Plain mutable holder for one sight of a new trip; fields start null, and the setters store
 * values as given, with no parsing or checking of the time.
 */
package com.selvino.igentuan.model;

/**
 * 新建行程里的一个景点: 名称, 时间(yyyy-MM-dd HH:mm:ss), 上传后的图片地址
 */
public class JingDianInfo {

	private String name;
	private String time;
	private String imgurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
