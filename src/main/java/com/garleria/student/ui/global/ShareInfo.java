/*
 * Holder for the share response: its data field becomes a DataBean with four strings whose names
 * match the JSON keys shown above.
 */
package com.garleria.student.ui.global;

/**
 * 分享信息：{"data":{"content":"","title":"","litpic":"","urls":""}}
 */
public class ShareInfo {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String content;
		private String title;
		private String litpic;
		private String urls;

		public String getContent() {
			return content;
		}

		public String getTitle() {
			return title;
		}

		public String getLitpic() {
			return litpic;
		}

		public String getUrls() {
			return urls;
		}
	}
}
