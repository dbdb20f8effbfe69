/*
 * Carries a message text and its level as the target of an ActionEvent. Controller.throwError
 * builds one with the "ERR_MSG" source, so the receiving handler can read both values. It adds
 * nothing to event dispatch and returns the given tail unchanged.
 */
package com.jalmenex.cirrus.osgi.fxcommon.mvc;

import com.jalmenex.cirrus.osgi.common.MsgLevel;

import javafx.event.EventDispatchChain;
import javafx.event.EventTarget;

public class MsgEventTarget implements EventTarget {

	String msg = "";
	MsgLevel msgLvl;

	public MsgEventTarget(String msg, MsgLevel lvl) {
		this.msg = msg;
		this.msgLvl = lvl;
	}

	@Override
	public EventDispatchChain buildEventDispatchChain(EventDispatchChain tail) {
		return tail;

	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public MsgLevel getMsgLvl() {
		return msgLvl;
	}

	public void setMsgLvl(MsgLevel msgLvl) {
		this.msgLvl = msgLvl;
	}

}
