/*
 * Serializable bean for one hospital entry in the list that DesignatedNetOperate.getOrgList
 * returns: a Long id, four strings and two boolean flags, each set and read through plain
 * accessors that do no checks.
 */
package com.neusoft.ihrss.shandong.linyi.designated.data;

import java.io.Serializable;

public class ComMzPubHosEntity implements Serializable {
	
	/**
	 * Fixed serialVersionUID, so deserialization checks this constant instead of a hash computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 4236700576096819184L;
	
	/**
	 * Boxed, so it reads null until set, unlike the two flags.
	 */
	private			Long		id;
	private			String		hosNum;
	private			String		hosName;
	private			String		hosArea;
	private			String		hosAddress;
	/**
	 * zgsign and jmsign are primitives, so an instance built without their setters reports false
	 * from isZgsign and isJmsign.
	 */
	private			boolean		zgsign;
	private			boolean		jmsign;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getHosNum() {
		return hosNum;
	}
	public void setHosNum(String hosNum) {
		this.hosNum = hosNum;
	}
	public String getHosName() {
		return hosName;
	}
	public void setHosName(String hosName) {
		this.hosName = hosName;
	}
	public String getHosArea() {
		return hosArea;
	}
	public void setHosArea(String hosArea) {
		this.hosArea = hosArea;
	}
	public String getHosAddress() {
		return hosAddress;
	}
	public void setHosAddress(String hosAddress) {
		this.hosAddress = hosAddress;
	}
	public boolean isZgsign() {
		return zgsign;
	}
	public void setZgsign(boolean zgsign) {
		this.zgsign = zgsign;
	}
	public boolean isJmsign() {
		return jmsign;
	}
	public void setJmsign(boolean jmsign) {
		this.jmsign = jmsign;
	}
}
