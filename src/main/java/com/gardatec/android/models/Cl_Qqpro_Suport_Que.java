/*
 * Splits three pipe-separated strings into arrays, returning null for any field that was never
 * set. For example, "a|b" gives {"a", "b"}.
 */
package com.gardatec.android.models;

public class Cl_Qqpro_Suport_Que extends BaseModel {

	public String products_imageid;

	public String products_name;

	public String products;

	public String[] getProducts() {

		return (products != null) ? products.split("\\|") : null;
	}

	public String[] getProducts_imageid() {

		return (products_imageid != null) ? products_imageid.split("\\|")
				: null;
	}

	public String[] getProducts_name() {

		return (products_name != null) ? products_name.split("\\|") : null;
	}
}
