package com.melritix.service.ttsmina;

import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;

import java.nio.charset.Charset;

/**
 * 聊天服务器的编解码：一行一条消息。发送时以 "\n" 结尾，接收时 "\n" 或 "\r\n" 均可
 * 
 */
public class TTSMinaFactory extends TextLineCodecFactory {

	public TTSMinaFactory(Charset charset) {
		super(charset, LineDelimiter.UNIX, LineDelimiter.AUTO);
	}
}
