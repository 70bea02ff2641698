package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

/**
 * Chr(byte) - Returns the character with the byte as ASCII value
 * 
 */
public class FuncChr extends Func
{
	public FuncChr()
	{
		type = "Chr";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> params)
	{
		if (!validArgCount(1, params.size())) return null;
		return new Object[] { (char) toInt(params.get(0)) };
	}
}
