/*
 * Holds a list of photo-intro entries. Each entry pairs an int type with a description string and
 * an optional sort description; the list itself is stored and returned by reference.
 */
package com.selvino.igentuan.model;

import java.util.List;

public class OptionalTourItem {
	private List<PhotoIntroEntity> photo_intro;

	public List<PhotoIntroEntity> getPhoto_intro() {
		return photo_intro;
	}

	public void setPhoto_intro(List<PhotoIntroEntity> photo_intro) {
		this.photo_intro = photo_intro;
	}

	public static class PhotoIntroEntity {


		private String sort_desc;

		private int type;

		private String item_desc;

		/**
		 * This is the only constructor, so every entry must get a type and a description when it
		 * is created. sort_desc stays null until setSort_desc is called.
		 */
		public PhotoIntroEntity(int type,String item_desc) {
			this.type = type;
			this.item_desc = item_desc;
		}

		public String getItem_desc() {
			return item_desc;
		}

		public void setItem_desc(String item_desc) {
			this.item_desc = item_desc;
		}

		public String getSort_desc() {

			return sort_desc;
		}

		public void setSort_desc(String sort_desc) {
			this.sort_desc = sort_desc;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}
}
