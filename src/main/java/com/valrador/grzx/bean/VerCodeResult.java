/*
 * Holds the parsed body of a verification-code reply: data carries one VerCode holding msgId and
 * captchaCode, both null until set, with nothing beyond accessors.
 */
package com.valrador.grzx.bean;

/**
 * 验证码业务实体
 */
public class VerCodeResult extends BaseResponse{
	
	private VerCode data;
		
	public VerCode getData() {
		return data;
	}

	public void setData(VerCode data) {
		this.data = data;
	}

	public class VerCode {
		
		private String msgId;
		
		private String captchaCode;

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public String getCaptchaCode() {
			return captchaCode;
		}

		public void setCaptchaCode(String captchaCode) {
			this.captchaCode = captchaCode;
		}
		
	}
}
