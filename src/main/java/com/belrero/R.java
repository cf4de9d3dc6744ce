package com.belrero;

public final class R {

	public static final class drawable {
		public static final int ic_base_loadfail=0x7f0200c8;
		public static final int ic_base_loading=0x7f0200c9;
		public static final int ic_base_loadnodata=0x7f0200ca;
		public static final int ic_base_loadpic=0x7f0200cb;
		public static final int ic_launcher=0x7f0200d1;
	}

	public static final class string {
		public static final int app_name=0x7f050058;
		public static final int network_exception = 0x7f0500b2;
		public static final int system_netword_exception = 0x7f0500b1;
	}

}
