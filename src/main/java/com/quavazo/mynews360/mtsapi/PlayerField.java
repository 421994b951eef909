/*
 * Holds a player field's id, label, value number and display order, and orders fields by display
 * order alone.
 */
package com.quavazo.mynews360.mtsapi;

public class PlayerField implements Comparable<PlayerField> {
	private Long _Id;
	private String _Label;
	private Integer _ValueNumber;
	private Integer _DisplayOrder;

	public PlayerField(Long FieldId, String FieldLabel, int Number, int Order) {
		_Id = FieldId;
		_Label = FieldLabel;
		_ValueNumber = Number;
		_DisplayOrder = Order;
	}

	@Override
	public int compareTo(PlayerField another) {
		// Only display order is compared, so two fields with the same order compare as equal.
		return _DisplayOrder.compareTo(another._DisplayOrder);
	}

	public String getLabel() {
		return _Label;
	}

	public Integer getValueNumber() {
		return _ValueNumber;
	}
}
