/*
 * Builds the JSON envelope for a request: a header with request code, time, token and transaction
 * id, plus a Serializable data payload. Builder fills the header and payload, and build checks
 * that the code and token are set. Both the header and the whole entity implement Parcelable. Each
 * writes its fields in a fixed order that its CREATOR reads back in the same order.
 */
package com.jaltatia.mobile.leviathan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jaltatia.mobile.leviathan.parser.json.YYYYDate;
import com.jaltatia.mobile.leviathan.utils.BusinessLogicUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * @描述: 请求的json实体
 *        {@code new RequestEntity.Builder().setReqCode().setReqTime().setData().setXXX().build();}
 */
public class RequestEntity implements Parcelable {

	public static class ReqHeader implements Parcelable {
		// 请求编码;
		@SerializedName("reqCode")
		public String reqCode;
		// 请求时间;
		@SerializedName("reqTime")
		public YYYYDate reqTime;
		// token;
		@SerializedName("tokenId")
		public String tokenId;
		// 事务id:随机值;
		@SerializedName("transactionId")
		public String transactionId;

		/**
		 * Each new header gets the current time and a random UUID, so separately built requests
		 * get different transaction ids unless one is set by hand. reqCode and tokenId stay null
		 * until assigned.
		 */
		public ReqHeader() {
			reqTime = new YYYYDate();
			transactionId = UUID.randomUUID().toString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(reqCode);
			dest.writeSerializable(reqTime);
			dest.writeString(tokenId);
			dest.writeString(transactionId);
		}

		public static final Creator<ReqHeader> CREATOR = new Creator<ReqHeader>() {

			@Override
			public ReqHeader[] newArray(int size) {
				return new ReqHeader[size];
			}

			@Override
			public ReqHeader createFromParcel(Parcel source) {
				// The constructor's fresh time and UUID are overwritten by the parceled values
				// read below.
				ReqHeader h = new ReqHeader();
				h.reqCode = source.readString();
				h.reqTime = (YYYYDate) source.readSerializable();
				h.tokenId = source.readString();
				h.transactionId = source.readString();
				return h;
			}
		};
	}

	@SerializedName("reqHeader")
	public ReqHeader reqHeader;

	// 请求的pojo对象
	@SerializedName("data")
	public Serializable data;

	public RequestEntity() {
		reqHeader = new ReqHeader();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The header is written before the data, and createFromParcel reads them back in that same
		// order.
		dest.writeParcelable(reqHeader, flags);
		dest.writeSerializable(data);
	}

	public static final Creator<RequestEntity> CREATOR = new Creator<RequestEntity>() {

		@Override
		public RequestEntity[] newArray(int size) {
			return new RequestEntity[size];
		}

		@Override
		public RequestEntity createFromParcel(Parcel source) {
			RequestEntity entity = new RequestEntity();
			// 必须需要指定classLoader，不然收不到Object
			entity.reqHeader = source.readParcelable(ReqHeader.class.getClassLoader());
			entity.data = source.readSerializable();
			return entity;
		}
	};

	public static class Builder {
		private RequestEntity mEntity;

		/**
		 * Replaces the header made by the RequestEntity constructor with another new one, which
		 * has its own time and transaction id.
		 */
		public Builder() {
			mEntity = new RequestEntity();
			mEntity.reqHeader = new ReqHeader();
		}

		public Builder setReqCode(String reqCode) {
			mEntity.reqHeader.reqCode = reqCode;
			return this;
		}

		public Builder setReqTime(YYYYDate reqTime) {
			mEntity.reqHeader.reqTime = reqTime;
			return this;
		}

		public Builder setTokenId(String tokenId) {
			mEntity.reqHeader.tokenId = tokenId;
			return this;
		}

		public Builder setTransactionId(String transactionId) {
			mEntity.reqHeader.transactionId = transactionId;
			return this;
		}

		/**
		 * @描述: pojo，需要实现Serializable
		 */
		public Builder setData(Serializable data) {
			mEntity.data = data;
			return this;
		}

		public Builder setData(BusinessLogicUtil.ParamBuilder builder) {
			// The map returned by the param builder is copied into a HashMap. HashMap is
			// Serializable, so it fits the data field.
			mEntity.data = new HashMap<>(builder.build());
			return this;
		}

		/**
		 * Throws IllegalArgumentException when reqCode or tokenId is null; an empty string passes
		 * the check. Each call returns the same entity, so setters called after build still change
		 * it.
		 */
		public RequestEntity build() {
			if (mEntity.reqHeader.reqCode == null) {
				throw new IllegalArgumentException("request code is null.");
			}
			if (mEntity.reqHeader.tokenId == null) {
				throw new IllegalArgumentException("token id is null.");
			}
			return mEntity;
		}
	}

}
