/*
 * Holds a four-code symbol token: an opening brace code, two digit codes and a closing brace code.
 * The token is read one code at a time by position or rendered as a string such as "{07}".
 */
package com.application.leddisplay;

//符号
class Symbol
{
	public static final int SymFlag1 = 123;
	public static final int SymFlag2 = 125;
	private int openBrace;
	private int closeBrace;
	private int firstDigit;
	private int secondDigit;
	Symbol( int first, int second ) 
	{
		openBrace = SymFlag1;
		firstDigit = first;
		secondDigit = second;
		closeBrace = SymFlag2;
	}
	
	/**
	 * An id from 0 to 99 is split into tens and units and stored as digit character codes. For
	 * example, 42 gives '4' and '2'. Any id outside that range becomes "00".
	 */
	Symbol( int id )
	{
		if( id >=0 && id < 100 )
		{
			int b = id / 10;
			int s = id % 10;
			firstDigit = (byte)(b + '0');
			secondDigit = (byte)(s + '0');
		}
		else
		{
			firstDigit = '0';
			secondDigit = '0';
		}
		openBrace = SymFlag1;
		closeBrace = SymFlag2;
	}
	
	/**
	 * Positions 0 to 3 map to open brace, first digit, second digit and close brace. Any other
	 * index returns 0.
	 */
	int GetSymId( int index )
	{
		int c = 0;
		if( index <4 && index >=0 )
		{
			if( index ==0 )
				c =  openBrace;
			else if( index == 1 )
				c =  firstDigit;
			else if( index == 2 )
				c =  secondDigit;
			else if( index == 3 )
				c =  closeBrace;
		}
		
		return c;
	}
	
	/**
	 * Subtracting '0' turns each stored code back into a number. For example, the codes '4' and
	 * '2' give "{42}".
	 */
	String GetIDStr()
	{
		int b = firstDigit - '0';
		int s = secondDigit - '0';
		return "{" + b + s + "}";
	}
}
