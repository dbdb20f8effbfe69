/*
 * A stored card entry: a sequence number paired with its raw bytes.
 */
package com.jalmenex.cirrus.osgi.fx;

public interface ICardsModel {
	int getSeq();

	void setSeq(int seq);

	byte[] getCard();

	void setCard(byte[] card);
}
