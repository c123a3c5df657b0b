/*
 * Checks how two output buffers resize in ensure, given an offset and a needed size, and that the
 * first byte survives each resize.
 */
package com.dc.eai.conv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OutputPacketTest {

	@Test
	public void outputPacketGrowsBySteps() {
		OutputPacket packet = new OutputPacket(4, 4);
		packet.buff[0] = 7;
		packet.offset = 3;
		packet.ensure(1);
		assertEquals(4, packet.getBuff().length);
		packet.ensure(6);
		// 3 + 6 = 9 bytes no longer fit in 4, so the buffer becomes 12.
		assertEquals(12, packet.getBuff().length);
		assertEquals(7, packet.getBuff()[0]);
	}

	@Test
	public void newOutputPacketGrowsThenCutsToOffsetPlusSize() {
		NewOutputPacket packet = new NewOutputPacket(4, 2);
		packet.buff[0] = 7;
		packet.offset = 3;
		packet.ensure(4);
		assertEquals(8, packet.getBuff().length);
		packet.ensure(2);
		// Here 3 + 2 = 5, and the buffer is cut from 8 to exactly 5.
		assertEquals(5, packet.getBuff().length);
		assertEquals(7, packet.getBuff()[0]);
		NewOutputPacket noStep = new NewOutputPacket(1, 0);
		noStep.ensure(3);
		assertEquals(3, noStep.getBuff().length);
	}
}
