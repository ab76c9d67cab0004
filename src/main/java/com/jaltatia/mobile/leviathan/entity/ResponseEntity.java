/*
 * Holds one server response as a header plus a payload, and Gson maps the JSON keys rspHeader and
 * data onto those two fields. The whole pair can travel between Android components as a
 * Parcelable. The header is written and read as a nested Parcelable, and its own creator restores
 * six fields in the same order its writeToParcel puts them. Callers get the payload back through
 * getData by naming the concrete type they expect.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jaltatia.mobile.leviathan.enums.ProtocolCode;

import java.util.Date;

public class ResponseEntity implements Parcelable{
	@SerializedName("rspHeader")
	public ResponseHeader			header;
	@SerializedName("data")
	public Parcelable				data;
	
	public ResponseEntity(){}
	
	/**
	 * Class.cast throws ClassCastException when data is not an instance of classOfT; a null data
	 * comes back as null.
	 */
	public <T extends Parcelable> T getData(Class<T> classOfT){
		return classOfT.cast(data);
	}
	
	@Override
	public String toString() {
		return "ResponseEntity [header=" + header + ", data=" + data + "]";
	}

	public static class ResponseHeader implements Parcelable{
		@SerializedName("reqCode")
		public String		reqCode;
		@SerializedName("rspCode")
		public ProtocolCode	rspCode;
		@SerializedName("rspDesc")
		public String		rspDesc;
		@SerializedName("rspTime")
		public Date			rspTime;
		@SerializedName("tokenId")
		public String		tokenId;
		@SerializedName("transactionId")
		public String		transactionId;

		/**
		 * Has no SerializedName, does not appear in toString, and is neither written to nor read
		 * from the parcel, so on a copy rebuilt from a parcel it is null.
		 */
		public Enum<?>		externalRspCode;

		@Override
		public String toString() {
			return "ResponseHeader [reqCode=" + reqCode + ", rspCode=" + rspCode + ", rspDesc=" + rspDesc
			        + ", rspTime=" + rspTime + ", tokenId=" + tokenId + ", transactionId="
			        + transactionId + "]";
		}

		public static final Parcelable.Creator<ResponseHeader> CREATOR = new Parcelable.Creator<ResponseHeader>() {
			public ResponseHeader createFromParcel(Parcel in) {
				ResponseHeader eh = new ResponseHeader();
				eh.reqCode = in.readString();
				// The read order must match writeToParcel exactly: string, serializable, string,
				// serializable, string, string. Moving one call shifts every field after it.
				eh.rspCode = (ProtocolCode) in.readSerializable();
				eh.rspDesc = in.readString();
				eh.rspTime = (Date) in.readSerializable();
				eh.tokenId = in.readString();
				eh.transactionId = in.readString();
				return eh;
			}

			public ResponseHeader[] newArray(int size) {
				return new ResponseHeader[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(reqCode);
			dest.writeSerializable(rspCode);
			dest.writeString(rspDesc);
			dest.writeSerializable(rspTime);
			dest.writeString(tokenId);
			dest.writeString(transactionId);
		}
	}
	
	public static final Parcelable.Creator<ResponseEntity> CREATOR = new Parcelable.Creator<ResponseEntity>() {
		public ResponseEntity createFromParcel(Parcel in) {
			ResponseEntity eh = new ResponseEntity();
			// Each readParcelable gets a class loader to find the CREATOR; the loader used for
			// data must be able to load whatever concrete payload class was written.
			eh.header = in.readParcelable(ResponseHeader.class.getClassLoader());
			eh.data = in.readParcelable(ResponseEntity.class.getClassLoader());
			return eh;
		}

		public ResponseEntity[] newArray(int size) {
			return new ResponseEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Header goes before data, the same order CREATOR reads them back.
		dest.writeParcelable(header, flags);
		dest.writeParcelable(data, flags);
	}
}
