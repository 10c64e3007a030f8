package com.test.supersdkbase;

/**generated code*/
public final class R {
	/**generated code*/
	private R(){}
	
	/**generated code*/
	public static final class id {
		/**generated code*/
		private id(){}
		
		/**generated code*/
		public static int rl_content, tv_info_float_util, tv_clear_float_util,
				tv_hide_float_util, tv_show_float_util, tv_spinner,
				tv_check_master, tv_check_master_btn, tv_logcat_btn,
				tv_message, tv_message_btn;
	}
	/**generated code*/
	public static final class layout {
		/**generated code*/
		private layout(){}
		/**generated code*/
		public static int view_float_util;
	}
}
