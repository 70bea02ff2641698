package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

/**
 * Returns the cosinus of the passed angle in degrees
 * 
 */
public class FuncCos extends Func
{
	public FuncCos()
	{
		type = "Cos";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> params)
	{
		if (!validArgCount(1, params.size())) return null;
		return new Object[] { Math.cos(toDouble(params.get(0)) * 2.0 * Math.PI / 360.0) };
	}
}
