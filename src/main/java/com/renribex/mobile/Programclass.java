package com.renribex.mobile;

/*This class is used for getting program details(programname,programstart,
  programend)which is in channel guide.
 */
public class Programclass {

	private String programName,programStart,programEnd;
	
	Programclass(String title,String ps,String pe)
	{
		programName=title;
		programStart=ps;
		programEnd=pe;
	}
	
	public String getProgramName()
	{
		return programName;
	}
	public String getProgramStart()
	{
		return programStart;
	}
	public String getProgramEnd()
	{
		return programEnd;
	}
}
