/*
 * Acts as the Apache MINA protocol encoder for a filter chain; encode writes nothing to the output
 * for any message.
 */
package com.melritix.service;

import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MessageEncoder  extends ProtocolEncoderAdapter{

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
			throws Exception {
		
		
	}

}
