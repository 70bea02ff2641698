package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

/**
 * Break([point]) - Pauses the script until it is resumed or stopped, checking
 * every 50 ms so it does not use any CPU load
 * 
 */
public class FuncBreak extends Func
{
	public FuncBreak()
	{
		type = "Break";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> params)
	{
		// Pauses the script
		if (!validArgCount(0, 1, params.size())) return null;
		parser.top.isPaused = true;
		parser.top.breakPoint = params.size() == 1 ? toStr(params.get(0)) : "";
		// wait
		long time = System.currentTimeMillis();
		while (parser.top.isPaused && !parser.top.isStopped)
			try
			{
				Thread.sleep(50);
			} catch (InterruptedException e)
			{
				return new Object[] {};
			}
		parser.top.millis += System.currentTimeMillis() - time;
		return new Object[] {};
	}
}
