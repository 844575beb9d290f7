/*
 * Keeps one shared instance, created on the first getInstance call, whose public map links string
 * keys to string arrays.
 */
package com.melritix.dyq;

import java.util.HashMap;

public class SchoolBus_Value
{
	//生成本类对象
	private static SchoolBus_Value uniqueInstance = null;

	public HashMap<String,String[]> numberOfFlights =new HashMap<String,String[]>();
	
	public static SchoolBus_Value getInstance() 
	{
		if (uniqueInstance == null)
		{
			uniqueInstance = new SchoolBus_Value();
		}
		return uniqueInstance;
	}
	
	private SchoolBus_Value(){}
}
