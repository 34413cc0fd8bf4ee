/*
 * Groups a patient's documents with a count sent by the server; Gson fills both fields, and the
 * Parcel form is the count followed by the Document list.
 */
package com.elnobex.data.network.model.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PatientDocuments implements Parcelable{

	@SerializedName("count")
	@Expose
	public int count;

	@SerializedName("documents")
	@Expose
	public List<Document> documents = null;


	public final static Parcelable.Creator<PatientDocuments> CREATOR = new Creator<PatientDocuments>() {


		@SuppressWarnings({
				"unchecked"
		})
		public PatientDocuments createFromParcel(Parcel in) {
			return new PatientDocuments(in);
		}

		public PatientDocuments[] newArray(int size) {
			return (new PatientDocuments[size]);
		}

	}
			;

	protected PatientDocuments(Parcel in) {
		// count was written boxed and is unboxed by the int cast; the documents list is then
		// rebuilt item by item through Document's CREATOR, which keeps each isSelected flag.
		this.count = ((int) in.readValue((Integer.class.getClassLoader())));
		in.readList(this.documents = new ArrayList<>(), (Document.class.getClassLoader()));
	}

	public PatientDocuments() {
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(count);
		dest.writeList(documents);
	}

	public int describeContents() {
		return 0;
	}

}
