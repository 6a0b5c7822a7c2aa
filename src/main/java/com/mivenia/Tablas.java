package com.mivenia;

/**
 * Column of a grid: the label shown in its header and the JSON field it shows.
 */
public class Tablas {

	private String label;
	private String field;

	public Tablas(String label, String field) {
		this.label = label;
		this.field = field;
	}

	public String getLabel() {
		return label;
	}

	public String getField() {
		return field;
	}
}
