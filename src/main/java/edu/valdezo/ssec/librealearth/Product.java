/*
 * A parcelable product with an id, a name, a description and a notifiable flag, ordered by name so
 * a category's products can be sorted. The flag is not a constructor argument, so it is set
 * afterwards, by the task and when unparcelling.
 */
package edu.valdezo.ssec.librealearth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of the image server: its id, display name and description. Products sort by name.
 */
public class Product implements Parcelable, Comparable<Product> {

	private final String productId;
	private final String name;
	private final String description;
	// "True" or "False", as RetrieveProductsTask sets it
	private String notifiable;

	public Product(String productId, String name, String description) {
		this.productId = productId;
		this.name = name;
		this.description = description;
	}

	public String getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public void setNotifiable(String notifiable) {
		this.notifiable = notifiable;
	}

	@Override
	public int compareTo(Product other) {
		// Plain String order, so case matters and a null name throws a NullPointerException;
		// "Infrared" sorts before "Visible".
		return name.compareTo(other.name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(productId);
		out.writeString(name);
		out.writeString(description);
		out.writeString(notifiable);
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		public Product createFromParcel(Parcel in) {
			Product product = new Product(in.readString(), in.readString(), in.readString());
			// Read fourth, after the three constructor strings, matching the order of
			// writeToParcel.
			product.notifiable = in.readString();
			return product;
		}

		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
