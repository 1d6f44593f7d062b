/*
 * Mutable holder for a road section's primary name, sub-name and direction; the no-argument form
 * starts all three as empty strings.
 */
package com.dalravia.realtimeroadstatus;

public class RoadSectionProperty {
	String priname, subname, direct;

	public RoadSectionProperty()
	{
		priname = "";
		subname = "";
		direct = "";
	}

	public RoadSectionProperty(String pri, String sub, String dir)
	{
		priname = pri;
		subname = sub;
		direct = dir;
	}

	public void SetProperty(String pri, String sub, String dir)
	{
		priname = pri;
		subname = sub;
		direct = dir;
	}
}
