/*
 * Serializable holder for a list of Photo objects, with no behavior of its own.
 */
package com.dalrotia.goddess.library.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 段子列表
 */
public class ArraryPhoto implements Serializable {
	public ArrayList<Photo> arrayList;

}
