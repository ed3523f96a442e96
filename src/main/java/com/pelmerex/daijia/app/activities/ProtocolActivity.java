package com.pelmerex.daijia.app.activities;

import com.pelmerex.daijia.config.NetURL;

/**
 * 服务协议网页
 */
public class ProtocolActivity extends ProblemActivity {

	public ProtocolActivity() {
		url = NetURL.XIEYI;
		name = "服务协议";
	}
}
