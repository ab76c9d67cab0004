/*
 * Marked deprecated, this holds freight details: postage and amount for inside and outside a
 * province, plus a flag for whether freight applies. It has only getters and setters, with no
 * logic.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 运费信息 
 *
 */
@Deprecated
public class Freight {
	/**
	 *  省内运费 
	 */
	private String insidePostage;
	
	/**
	 *  省内金额 
	 */
	private String insideMoney;
	
	/**
	 *  省外运费 
	 */
	private String outsidePostage;
	
	/**
	 *  省外金额
	 */
	private String outsideMoney;
	
	/**
	 *  是否有运费 
	 */
	private boolean flag;

	public String getInsidePostage() {
		return insidePostage;
	}

	public void setInsidePostage(String insidePostage) {
		this.insidePostage = insidePostage;
	}

	public String getInsideMoney() {
		return insideMoney;
	}

	public void setInsideMoney(String insideMoney) {
		this.insideMoney = insideMoney;
	}

	public String getOutsidePostage() {
		return outsidePostage;
	}

	public void setOutsidePostage(String outsidePostage) {
		this.outsidePostage = outsidePostage;
	}

	public String getOutsideMoney() {
		return outsideMoney;
	}

	public void setOutsideMoney(String outsideMoney) {
		this.outsideMoney = outsideMoney;
	}

	/**
	 * This boolean getter uses the get prefix rather than is. A new instance reports false until
	 * setFlag is called.
	 */
	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
