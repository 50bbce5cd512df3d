/*
 * Builds a one-byte request from a Category and decodes the reply's counters. toBytes must run
 * before writeBody, because writeBody sends the bytes that toBytes cached instead of encoding
 * again. onResponse then fills flags, size, limit and stamp from a successful reply.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.protocol.type.Category;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CategoryResponse extends Packet implements ResponseHandler,
		RequestWriter {

	private Category category;
	private long stamp;
	private int flags;
	private int limit;
	private int size;

	public CategoryResponse(Category category) {
		this.category = category;
	}

	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if (resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			// Fields are read in wire order, three ints and then a long; if one read throws,
			// earlier fields keep their new values and later ones keep their old values.
			try {
				this.flags = dr.readInt();
				this.size = dr.readInt();
				this.limit = dr.readInt();
				this.stamp = dr.readLong();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void writeBody(ByteSink sink) {
		try {
			sink.out.write(this.encoded);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public byte[] toBytes() {
		ByteArrayOutputStream objBAOS = new ByteArrayOutputStream();

		// ByteArrayOutputStream.write(int) stores only the low eight bits, so the ordinal goes out
		// as a single byte.
		objBAOS.write(this.category.ordinal());

		this.encoded = objBAOS.toByteArray();

		return this.encoded;
	}

	public int getFlags() {
		return this.flags;
	}

	public int getSize() {
		return this.size;
	}

	public int getLimit() {
		return this.limit;
	}

}
