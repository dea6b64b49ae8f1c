/*
 * Serializable pair of a company code and its remind text, the element type of the list returned
 * by the remind request of the enterprise service.
 */
package com.neusoft.ihrss.shandong.linyi.enterprise.data;

import java.io.Serializable;

public class CompanyRemind implements Serializable{

	private static final long serialVersionUID = 7394738345875908269L;

	private String companyCode;

	private String remind;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	
}
