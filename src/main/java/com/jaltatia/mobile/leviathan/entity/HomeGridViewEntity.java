/*
 * Models one cell of a home grid: an icon resource id, a label in content, a description, a type
 * id and a new-icon marker. Its equals treats two cells as the same when the type id and content
 * match, ignoring case. List lookups such as contains or indexOf therefore match on those two
 * fields only, and icon and description do not matter.
 */
package com.jaltatia.mobile.leviathan.entity;

public class HomeGridViewEntity {
	private int iconSrc;
	private String content;
	private String description;
	private String typeId;
	private boolean hasNewIcon;

	public int getIconSrc() {
		return iconSrc;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public void setIconSrc(int iconSrc) {
		this.iconSrc = iconSrc;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeId() {
		return typeId;
	}

	public HomeGridViewEntity() {
		super();
	}

	public void setHasNewIcon(boolean hasNewIcon) {
		this.hasNewIcon = hasNewIcon;
	}

	public boolean isHasNewIcon() {
		return hasNewIcon;
	}

	/**
	 * Sets hasNewIcon to false explicitly. The four-argument constructor leaves it at its default,
	 * which is also false.
	 */
	public HomeGridViewEntity(int iconSrc, String content, String description) {
		super();
		this.iconSrc = iconSrc;
		this.content = content;
		this.description = description;
		setHasNewIcon(false);
	}

	public HomeGridViewEntity(int iconSrc, String content, String description, String typeId) {
		super();
		this.iconSrc = iconSrc;
		this.content = content;
		this.description = description;
		this.typeId = typeId;
	}

	@Override
	public String toString() {
		return "HomeGridViewEntity{" +
				"iconSrc=" + iconSrc +
				", content='" + content + '\'' +
				", description='" + description + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HomeGridViewEntity)) {
			return false;
		}
		HomeGridViewEntity s = (HomeGridViewEntity) o;
		// A null type id counts as equal only to another null. Otherwise the ids are compared
		// ignoring case, so "wash" matches "WASH".
		boolean sameType = this.getTypeId() == null ? s.getTypeId() == null : this.getTypeId().equalsIgnoreCase(s.getTypeId());
		return sameType && this.getContent().equalsIgnoreCase(s.getContent());
	}
}
