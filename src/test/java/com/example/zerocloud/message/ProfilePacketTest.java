package com.example.zerocloud.message;

import static org.junit.Assert.assertEquals;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.types.Gender;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.stream.ByteSink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ProfilePacketTest {

	@Test
	public void profileWrittenByDescribedItemIsReadBackByGroupInfoPacket2() throws Exception {
		DescribedItem saved = new DescribedItem("小明", "热爱生活", Gender.WOMAN, 23, "ming@example.com");
		byte[] body = saved.toBytes();
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		ByteSink sink = new ByteSink(wire, new AesCipher("token"), body.length);
		saved.writeBody(sink);
		sink.flush();

		GroupInfoPacket2 read = new GroupInfoPacket2(7);
		read.onResponse(new ByteSource(new ByteArrayInputStream(wire.toByteArray()), new AesCipher("token"),
				body.length), ResultCode.SUCCESS);

		assertEquals("小明", read.getName());
		assertEquals("热爱生活", read.getTag());
		assertEquals(Gender.WOMAN, read.kind);
		assertEquals(23, read.getLevel());
		assertEquals("ming@example.com", read.note);
	}
}
