/*
 * Describes one type by an id, a name, an explanation and an index, all Strings. They are filled
 * either through the four-argument constructor or through the individual setters, and toString
 * prints all four.
 */
package com.jaltatia.mobile.leviathan.entity;

public class ShoeBagEntity {

	private String typeId;
	private String typeName;
	private String typeExplain;
	private String typeIndex;

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeExplain() {
		return typeExplain;
	}

	public String getTypeIndex() {
		return typeIndex;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setTypeExplain(String typeExplain) {
		this.typeExplain = typeExplain;
	}

	public void setTypeIndex(String typeIndex) {
		this.typeIndex = typeIndex;
	}

	/**
	 * Leaves all four fields null until the setters are called.
	 */
	public ShoeBagEntity() {
	}

	/**
	 * The arguments run id, name, explain, index, and since all are Strings, two swapped arguments
	 * still compile.
	 */
	public ShoeBagEntity(String typeId, String typeName, String typeExplain, String typeIndex) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.typeExplain = typeExplain;
		this.typeIndex = typeIndex;
	}

	@Override
	public String toString() {
		return "ShoeBagEntity{" +
				"typeId='" + typeId + '\'' +
				", typeName='" + typeName + '\'' +
				", typeExplain='" + typeExplain + '\'' +
				", typeIndex='" + typeIndex + '\'' +
				'}';
	}
}
