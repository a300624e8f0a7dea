/*
 * A named list of products in insertion order; getProducts returns the list itself, so callers add
 * products to the category through it.
 */
package edu.valdezo.ssec.librealearth;

import java.util.ArrayList;

/**
 * A named group of products, as RetrieveProductsTask builds it from the product list.
 */
public class Category {

	private final String name;
	private final ArrayList<Product> products = new ArrayList<Product>();

	public Category(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}
}
