/*
 * A Serializable bean holding an account total, an explanation text and a list of recharge tiers.
 * Each tier is a RechargeInfo with a recharge value and a give value. All amounts are kept as
 * strings, so no arithmetic or parsing happens in these classes.
 */
package com.jaltatia.mobile.leviathan.entity;

import java.io.Serializable;
import java.util.List;

public class ServerRechargeResponse implements Serializable{
	private String accountTotal;
	private String explain;
	private List<RechargeInfo> rechargeList;

	public String getAccountTotal() {
		return accountTotal;
	}

	public void setAccountTotal(String accountTotal) {
		this.accountTotal = accountTotal;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public List<RechargeInfo> getRechargeList() {
		return rechargeList;
	}

	public void setRechargeList(List<RechargeInfo> rechargeList) {
		this.rechargeList = rechargeList;
	}

	@Override
	public String toString() {
		return "ServerRechargeResponse{" +
				"accountTotal='" + accountTotal + '\'' +
				", explain='" + explain + '\'' +
				", rechargeList=" + rechargeList +
				'}';
	}
	/**
	 * RechargeInfo is an inner, non-static class, so every instance holds a reference to an
	 * enclosing ServerRechargeResponse and can only be created through one. Because it is
	 * Serializable, serializing a RechargeInfo also serializes that outer instance.
	 */
	public class RechargeInfo implements Serializable{
		private String recharge;
		private String give;

		public String getRecharge() {
			return recharge;
		}

		public void setRecharge(String recharge) {
			this.recharge = recharge;
		}

		public String getGive() {
			return give;
		}

		public void setGive(String give) {
			this.give = give;
		}

		@Override
		public String toString() {
			return "RechargeInfo{" +
					"recharge='" + recharge + '\'' +
					", give='" + give + '\'' +
					'}';
		}
	}
}
