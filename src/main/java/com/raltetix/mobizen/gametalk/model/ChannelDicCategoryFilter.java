/*
 * Two-level filter tree: each main category holds its sub-categories, and an extra id and name are
 * defined for the All sub-tab.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.ArrayList;

public class ChannelDicCategoryFilter extends BaseModel {

	public static final int INDEX_OF_FILTERS = 0;
	public static final long ID_TAB_SUB_ALL = -123456L; // 전체메뉴 ID 값
	public static final String NAME_TAB_SUB_ALL = "All"; // 전체메뉴 title 값

	public ArrayList<MainCategory> filters;

	/** 메인 카테고리 */
	public static class MainCategory extends BaseModel {
		public long filter_id;
		public String filter_name;
		/**
		 * Starts empty, so a new main category can take children without a null check.
		 */
		public ArrayList<SubCategory> child_filters = new ArrayList<SubCategory>();
	}

	/** 서브 카테고리 */
	public static class SubCategory extends BaseModel {
		public long filter_id;
		public String filter_name;

		public SubCategory() {
		}

		public SubCategory(long id, String name) {
			filter_id = id;
			filter_name = name;
		}
	}
}
