/*
 * Serializable response type for DesignatedNetOperate.getInfo, pairing an MzPubApplyInfo record
 * with an enable flag.
 */
package com.neusoft.ihrss.shandong.linyi.designated.data;

import java.io.Serializable;

public class MzPubApplyInfoDto implements Serializable {
	private static final long serialVersionUID = -8812707179523360409L;
	/**
	 * Null until setMzPubApplyInfo is called; nothing here checks it.
	 */
	private	MzPubApplyInfo mzPubApplyInfo;
	/**
	 * A primitive, so it reads false unless set.
	 */
	private boolean enable;
	
	
	public MzPubApplyInfo getMzPubApplyInfo() {
		return mzPubApplyInfo;
	}
	public void setMzPubApplyInfo(MzPubApplyInfo mzPubApplyInfo) {
		this.mzPubApplyInfo = mzPubApplyInfo;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
}
