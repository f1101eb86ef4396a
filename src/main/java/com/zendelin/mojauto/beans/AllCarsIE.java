/*
 * Root wrapper that Simple XML maps to a list of cars.
 */
package com.zendelin.mojauto.beans;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class AllCarsIE
{
	@ElementList
	public ArrayList<Car> cars;	
}
