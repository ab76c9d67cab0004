/*
 * Pairs a nearby place's street with its street detail; both are set in the constructor and have
 * no setters.
 */
package com.jaltatia.mobile.leviathan.entity;

/**
 * 附近的地点
 *
 */
public class RelativeAddressEntity {
	private String street;
	private String streetDetail;

	public RelativeAddressEntity(String street, String streetDetail) {
		this.street = street;
		this.streetDetail = streetDetail;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetDetail() {
		return streetDetail;
	}
}
