/*
 * Wraps a list of gifts in a Serializable holder; the list reference is stored as given.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.List;

public class GiftList implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<Gift> list = null;
	
	public GiftList(List<Gift> list) {
		this.list = list;
	}
}
